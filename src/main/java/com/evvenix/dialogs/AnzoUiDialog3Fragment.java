/*
 * One-button dialog built from anzo_ui_dialog_3 that shows a message and a single button. The
 * button text and the caller's click listener are set before showing. onCreate builds an internal
 * listener that wraps the caller's, and onViewCreated binds the stored texts once and attaches
 * that wrapper to the button.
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

public class AnzoUiDialog3Fragment extends AnzoUiBaseDialogFragment {

	private String buttonText;
	private TextView button;
	private TextView contentView;

	private View.OnClickListener clickListener;
	/**
	 * Wraps clickListener and reads that field on each click, so setClickListener still takes
	 * effect after the dialog is shown.
	 */
	private View.OnClickListener internalClickListener;

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createClickListener();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.anzo_ui_dialog_3, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		button = (TextView) view.findViewById(R.id.dialog_button);
		contentView = (TextView) view.findViewById(R.id.dialog_content);
		bindViews();
		button.setOnClickListener(internalClickListener);
	}

	private void bindViews() {
		if (!TextUtils.isEmpty(message)) {
			contentView.setText(message);
		}

		// A null or empty button text keeps the label from the layout.
		if (!TextUtils.isEmpty(buttonText)) {
			button.setText(buttonText);
		}
	}

	private void createClickListener() {
		internalClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int viewId = v.getId();
				// When the caller supplied a listener, the dialog is not dismissed automatically.
				// When there is none, the click dismisses it.
				if (viewId == R.id.dialog_button) {
					if (clickListener != null) {
						clickListener.onClick(v);
					} else {
						dismiss();
					}
				}
			}
		};
	}
}
