/*
 * Shows a message dialog with a left button, a right button and a close view. The caller sets
 * labels and listeners before the view exists. onCreate builds one shared click handler, and
 * onViewCreated looks up the views, applies the texts and attaches that handler to all three
 * views. Each tap is routed by view id to the matching caller listener. If that listener is not
 * set, the tap just dismisses the dialog.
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

public class AnzoUiDialog6Fragment extends AnzoUiBaseDialogFragment {

    private TextView leftText;
    private TextView rightText;
    private TextView contentView;

    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    private View.OnClickListener closeClickListener;
    /**
     * One handler is shared by the left, right and close views. It is built in onCreate so that it
     * already exists when onViewCreated attaches it.
     */
    private View.OnClickListener buttonClickListener;

    /**
     * These are the caller-supplied labels, kept apart from the TextView fields of similar name.
     * They are read only once, when the view is created.
     */
    private String leftText2;
    private String rightText2;

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public void setCloseClickListener(View.OnClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    public String getLeftText() {
        return leftText2;
    }

    /**
     * Only stores the label. Calling this after onViewCreated does not change the text already
     * shown on the button.
     */
    public void setLeftText(String leftText2) {
        this.leftText2 = leftText2;
    }

    public String getRightText() {
        return rightText2;
    }

    public void setRightText(String rightText2) {
        this.rightText2 = rightText2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createButtonClickListener();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.anzo_ui_dialog_6, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        leftText = (TextView) view.findViewById(R.id.dialog_button_left);
        rightText = (TextView) view.findViewById(R.id.dialog_button_right);
        contentView = (TextView) view.findViewById(R.id.dialog_content);
        // Must come after the three lookups, because updateTexts writes into those views.
        updateTexts();
        leftText.setOnClickListener(buttonClickListener);
        rightText.setOnClickListener(buttonClickListener);
        view.findViewById(R.id.close_dialog).setOnClickListener(buttonClickListener);
    }

    private void updateTexts() {
        // Null or empty texts are skipped so the layout's own text stays. For example, leftText2
        // == "" keeps the layout's default left label.
        if (!TextUtils.isEmpty(message)) {
            contentView.setText(message);
        }

        if (!TextUtils.isEmpty(leftText2)) {
            leftText.setText(leftText2);
        }

        if (!TextUtils.isEmpty(rightText2)) {
            rightText.setText(rightText2);
        }
    }

    private void createButtonClickListener() {
        // A set listener replaces the default dismiss rather than adding to it. A caller listener
        // that wants the dialog closed must call dismiss itself.
        buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.dialog_button_left) {
                    if (leftClickListener != null) {
                        leftClickListener.onClick(v);
                    } else {
                        dismiss();
                    }
                } else if (id == R.id.dialog_button_right) {
                    if (rightClickListener != null) {
                        rightClickListener.onClick(v);
                    } else {
                        dismiss();
                    }
                } else if (id == R.id.close_dialog) {
                    if (closeClickListener != null) {
                        closeClickListener.onClick(v);
                    } else {
                        dismiss();
                    }
                }
            }
        };
    }
}
