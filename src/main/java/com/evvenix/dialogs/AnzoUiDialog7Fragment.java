/*
 * Shows a title, a content text and a close button. Title and content fall back to string
 * resources when the caller leaves them null or empty. The texts and the optional close callback
 * are stored first, the defaults are filled in onCreate, and the views are filled in
 * onViewCreated. Tapping close runs the caller's callback, if set, and then dismisses the dialog
 * in every case.
 */
package com.evvenix.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.support.lib.dialogs.R;

public class AnzoUiDialog7Fragment extends AnzoUiBaseDialogFragment {
    private View.OnClickListener closeListener;
    /**
     * This is the internal handler attached to the close button. closeListener is the caller's
     * optional callback, which this handler wraps.
     */
    private View.OnClickListener closeClickListener;

    private String titleText;
    private TextView titleView;
    private String contentText;
    private TextView contentView;

    private TextView closeButton;

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createCloseClickListener();

        // Only a null or empty text is replaced. A text set before onCreate therefore overrides
        // the resource. getActivity() is used here, so the fragment must already be attached.
        if (TextUtils.isEmpty(contentText)) {
            contentText = getActivity().getString(R.string.dialog7_content);
        }
        if (TextUtils.isEmpty(titleText)) {
            titleText = getActivity().getString(R.string.dialog7_title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.anzo_ui_dialog_7, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = (TextView) view.findViewById(R.id.dialog_text_title);
        contentView = (TextView) view.findViewById(R.id.dialog_content);
        closeButton = (TextView) view.findViewById(R.id.dialog_btn_close);

        closeButton.setOnClickListener(closeClickListener);
        titleView.setText(titleText);
        contentView.setText(contentText);
    }


    private void createCloseClickListener() {
        closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();

                if (id == R.id.dialog_btn_close) {
                    // Dismisses whether or not closeListener is set, right after calling it.
                    if (closeListener != null) {
                        closeListener.onClick(v);
                    }
                    dismiss();
                }
            }
        };
    }
}
