/*
 * Two-button dialog built from anzo_ui_dialog_4, with a message and a description line. The
 * setters store the texts and optional button listeners before showing. onCreate prepares one
 * click dispatcher, and onViewCreated finds the buttons and text views, binds the stored texts a
 * single time and hands both buttons the dispatcher. Texts set later are not shown.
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

public class AnzoUiDialog4Fragment extends AnzoUiBaseDialogFragment {

	private TextView leftButton;
	private TextView rightButton;

	private View.OnClickListener leftClickListener;
	private View.OnClickListener rightClickListener;
	private View.OnClickListener clickListener;

	private TextView contentView;
	private TextView descriptionView;

	private String leftText;
	private String rightText;
	private String descriptionText;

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

	public void setDescriptionText(String descriptionText) {
		this.descriptionText = descriptionText;
	}

	public String getDescriptionText() {
		return descriptionText;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dispatcher must exist before onViewCreated, which is why it is created in onCreate.
		createClickListener();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.anzo_ui_dialog_4, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		leftButton = (TextView) view.findViewById(R.id.dialog_button_left);
		rightButton = (TextView) view.findViewById(R.id.dialog_button_right);
		contentView = (TextView) view.findViewById(R.id.dialog_content);
		descriptionView = (TextView) view.findViewById(R.id.dialog_description);

		bindTexts();

		// One listener serves both buttons and branches on the view id. The layout's ids must
		// therefore be dialog_button_left and dialog_button_right, and any other id is ignored.
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
	}

	private void bindTexts() {
		if (!TextUtils.isEmpty(message)) {
			contentView.setText(message);
		}

		// Each of the four texts is applied only when non-empty, so null or "" leaves whatever
		// anzo_ui_dialog_4 defines.
		if (!TextUtils.isEmpty(descriptionText)) {
			descriptionView.setText(descriptionText);
		}

		if (!TextUtils.isEmpty(leftText)) {
			leftButton.setText(leftText);
		}
		if (!TextUtils.isEmpty(rightText)) {
			rightButton.setText(rightText);
		}
	}

	private void createClickListener() {
		// The left and right listeners are looked up when the click happens, so they may be set
		// even after showing. A supplied listener runs in place of dismiss, so it must close the
		// dialog itself if that is wanted. With no listener, the dialog is dismissed.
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
