/*
 * Base for the dialog fragments below: showIn attaches the fragment to an activity's support
 * FragmentManager, onCreateDialog removes the window title, onViewCreated clears the window
 * background, and the message is kept here for subclasses to bind once their views exist.
 */
package com.evvenix.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

/**
 * 对话框基类
 * 
 */
public abstract class AnzoUiBaseDialogFragment extends DialogFragment {
	protected FragmentActivity activity;
	protected String message;
	public void showIn(FragmentActivity activity) {
		if (activity != null) {
			this.activity = activity;
			// A null activity is ignored, and nothing is shown.
			showFragment(activity.getSupportFragmentManager(), "dialogFragment");
		}
	}

	public void showFragment(FragmentManager fragmentManager, String tag) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		{
			ft.add(this, tag);
			// Commits without throwing even after the activity has saved its state, but then the
			// add can be lost when that state is restored.
			ft.commitAllowingStateLoss();
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// This must happen before the dialog gets content, which is why it follows
		// super.onCreateDialog directly.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// 背景穿透
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isDialogShowing() {
		return getDialog() != null ? getDialog().isShowing() : false;
	}

}
