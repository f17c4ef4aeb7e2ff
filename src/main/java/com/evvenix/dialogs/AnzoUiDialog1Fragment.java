/*
 * Two-button dialog built from anzo_ui_dialog_1. Callers set the message, the button texts and
 * optional per-button listeners before showing it. onCreate builds one shared click dispatcher,
 * and onViewCreated finds the views, copies the stored texts into them once and routes both
 * buttons through the dispatcher. Texts set after the view is created never reach the views.
 */
package com.evvenix.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.support.lib.dialogs.R;

public class AnzoUiDialog1Fragment extends AnzoUiBaseDialogFragment {

	private TextView leftButton;
	private TextView rightButton;
	private TextView contentView;

	private String leftText;
	private String rightText;

	private View.OnClickListener leftClickListener;
	private View.OnClickListener rightClickListener;
	private View.OnClickListener clickListener;

	public void setLeftClickListener(View.OnClickListener clickListener) {
		this.leftClickListener = clickListener;
	}

	public void setRightClickListener(View.OnClickListener clickListener) {
		this.rightClickListener = clickListener;
	}

	public String getLeftText() {
		return this.leftText;
	}

	public void setLeftText(String text) {
		this.leftText = text;
	}

	public String getRightText() {
		return this.rightText;
	}

	public void setRightText(String text) {
		this.rightText = text;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here, before onViewCreated, so the dispatcher already exists when the buttons are
		// wired to it.
		createClickListener();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.anzo_ui_dialog_1, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		leftButton = (TextView) view.findViewById(R.id.dialog_button_left);
		rightButton = (TextView) view.findViewById(R.id.dialog_button_right);
		contentView = (TextView) view.findViewById(R.id.dialog_content);
		bindTexts();
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
	}

	private void bindTexts() {
		// Null or empty strings keep the text from the layout; for example, setLeftText("") leaves
		// the layout's own left label.
		if (!TextUtils.isEmpty(message)) {
			contentView.setText(message);
		}

		if (!TextUtils.isEmpty(leftText)) {
			leftButton.setText(leftText);
		}
		if (!TextUtils.isEmpty(rightText)) {
			rightButton.setText(rightText);
		}
	}

	private void createClickListener() {
		// The dispatcher reads leftClickListener and rightClickListener at click time, so setting
		// them after the dialog is shown still works. A set listener replaces the default: the
		// dialog stays open unless that listener dismisses it. With no listener, the click just
		// dismisses.
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int viewId = v.getId();
				if (viewId == R.id.dialog_button_left) {
					if (leftClickListener != null) {
						leftClickListener.onClick(v);
					} else {
						dismiss();
					}
				} else if (viewId == R.id.dialog_button_right) {
					if (rightClickListener != null) {
						rightClickListener.onClick(v);
					} else {
						dismiss();
					}
				}
			}
		};
	}
}
