/*
 * Shows a message, a description and left and right buttons, with no separate close view. The
 * caller sets texts and listeners first. onCreate builds one shared button handler. onCreateView
 * inflates the layout, looks up the views, applies the stored texts and attaches the handler, all
 * in one step. A button tap goes to the matching caller listener, or dismisses when none is set.
 * getDescriptionValue reads back what the description view currently shows.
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

public class AnzoUiDialog9Fragment extends AnzoUiBaseDialogFragment {

    private TextView leftButton;
    private TextView rightButton;
    private TextView contentView;

    private View.OnClickListener leftClickListener;

    private String leftText;

    private String rightText;

    private String descriptionText;
    /**
     * Filled from the layout in onCreateView and read back by getDescriptionValue.
     */
    private TextView descriptionView;

    private View.OnClickListener rightClickListener;
    private TextView subtitleView;
    /**
     * Shared by both buttons. It is created in onCreate, which runs before onCreateView attaches
     * it.
     */
    private View.OnClickListener buttonClickListener;

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public void setDescriptionView(TextView descriptionView) {
        this.descriptionView = descriptionView;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    public void setSubtitleView(TextView subtitleView) {
        this.subtitleView = subtitleView;
    }

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    /**
     * The stored text is applied only in onCreateView. Setting it later leaves the view unchanged.
     */
    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createButtonClickListener();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.anzo_ui_dialog_9, container, false);
        leftButton = (TextView) view.findViewById(R.id.dialog_button_left);
        rightButton = (TextView) view.findViewById(R.id.dialog_button_right);
        contentView = (TextView) view.findViewById(R.id.dialog_content);
        descriptionView = (TextView) view.findViewById(R.id.dialog_description);

        // Must come after the four lookups, because updateTexts writes into those views.
        updateTexts();
        leftButton.setOnClickListener(buttonClickListener);
        rightButton.setOnClickListener(buttonClickListener);
        return view;
    }


    private void updateTexts() {
        if (!TextUtils.isEmpty(message)) {
            contentView.setText(message);
        }

        // A null or empty descriptionText keeps whatever text the layout gives dialog_description.
        // The same rule holds for the message and both labels.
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

    /**
     * Reads the live text of descriptionView rather than the stored descriptionText. Before
     * onCreateView has run, the view is null and this returns "".
     */
    public String getDescriptionValue() {
        return descriptionView != null ? String.valueOf(descriptionView.getText()) : "";
    }

    private void createButtonClickListener() {
        buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Only the left and right ids are handled. A set listener replaces the default
                // dismiss, so it must close the dialog itself when that is wanted.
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
                }
            }
        };
    }
}
