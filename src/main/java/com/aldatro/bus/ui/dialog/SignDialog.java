/*
 * Lets the user edit a one-line signature of up to 40 characters and saves it through a UserDao
 * with request code 1001. The text is seeded by setExtraString and copied into the EditText in
 * onViewCreated, with the soft keyboard opened after a delay. A TextWatcher keeps a
 * remaining-character counter up to date and disables the submit area once the limit is passed. On
 * submit, line breaks are stripped, the cleaned text is stored in signature and sent. The
 * ResponseCallback shows a progress bar, then either reports success or shows the server's error.
 */
package com.aldatro.bus.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.ScreenUtils;
import com.aldatro.bus.R;
import com.aldatro.bus.dao.UserDao;

public class SignDialog extends BusBaseDialog {
    private TextView submitText;
    private FrameLayout submitLayout;
    private ProgressBar progressBar;
    private EditText editText;
    private TextView countText;

    private View.OnClickListener clickListener;
    private TextWatcher textWatcher;

    private ResponseCallback requestListener;
    private UserDao userUpdater;
    /**
     * Holds the text passed in by setExtraString and, after a submit tap, the cleaned input. It is
     * both what getExtraString returns and what is sent to the server.
     */
    private String signature;

    /**
     * The limit is counted after line breaks are removed. Going over it disables submit; nothing
     * truncates the text.
     */
    private final int maxLength = 40;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are created before the UserDao so that setListener receives a non-null
        // requestListener.
        createListeners();
        userUpdater = new UserDao();
        userUpdater.setListener(requestListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        submitText = (TextView) view.findViewById(R.id.dialog_action);
        editText = (EditText) view.findViewById(R.id.dialog_edit);
        countText = (TextView) view.findViewById(R.id.dialog_edit_count);
        submitLayout = (FrameLayout) view.findViewById(R.id.dialog_action_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.dialog_action_progress);

        submitLayout.setOnClickListener(clickListener);
        editText.addTextChangedListener(textWatcher);
        view.findViewById(R.id.close_dialog).setOnClickListener(clickListener);

        // Prefills the text stored by an earlier setExtraString and puts the cursor at its end. A
        // null or empty signature leaves the field as inflated.
        if (!TextUtils.isEmpty(signature)) {
            editText.setText(signature);
            editText.setSelection(signature.length());
        }
        ScreenUtils.showSoftInputDelayed(editText);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sign, container, false);
    }

    private boolean normalizeInput() {
        // A missing view or empty input becomes "". Otherwise every CR and LF is removed; for
        // example "a\r\nb" becomes "ab". The cleaned text is written back to the field, which runs
        // the watcher again and refreshes the counter. Every branch returns true, so each submit
        // tap goes on to submitSignature.
        if (editText == null || TextUtils.isEmpty(editText.getText())) {
            signature = "";
        } else {
            signature = editText.getText().toString();
            // 处理多余回车
            signature = signature.replaceAll("\r\n|\r|\n|\n\r", "");
            editText.setText(signature);
        }
        // 所有输入均有效
        return true;
    }

    @Override
    public void setExtraString(String signature) {
        // Before the view exists the value is only stored, and onViewCreated applies it. Once the
        // view exists, a null or empty value is stored but does not clear the field.
        this.signature = signature;
        if (editText != null && !TextUtils.isEmpty(signature)) {
            editText.setText(signature);
        }
    }

    @Override
    public String getExtraString() {
        return signature;
    }

    private void submitSignature() {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showShort(activity, "网络连接已断开，请稍候重试");
            return;
        }

        // Request code 1001 is the only code the callbacks below handle.
        userUpdater.updateSignature(1001, "SignDialog", signature, false);
    }

    private void createListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_action_layout:
                        if (normalizeInput()) {
                            submitSignature();
                        }
                        break;
                    case R.id.close_dialog:
                        // The close button only reports onDeselected with the position; nothing
                        // dismisses here, and with no listener the tap has no effect.
                        if (listener != null) {
                            listener.onDeselected(position);
                        }
                        break;
                }
            }
        };

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    submitLayout.setEnabled(true);
                    submitText.setText(ThemeUtil.resolveColor(activity, R.attr.t_7));
                    countText.setText(String.valueOf(maxLength));
                    countText.setTextColor(ThemeUtil.resolveColor(activity, R.attr.t_1));
                } else {
                    // Line breaks are removed before counting, as in normalizeInput. For example,
                    // 45 characters including 2 newlines count as 43, so remain is -3: the counter
                    // switches to t_7, submit is disabled and its text uses t_1. At exactly 40
                    // counted characters remain is 0 and submit stays enabled.
                    int remain = maxLength - s.toString().replaceAll("\r\n|\r|\n|\n\r", "").length();
                    countText.setText(String.valueOf(remain));
                    if (remain < 0) {
                        countText.setTextColor(ThemeUtil.resolveColor(activity, R.attr.t_7));
                        submitLayout.setEnabled(false);
                        submitText.setTextColor(ThemeUtil.resolveColor(activity, R.attr.t_1));
                    } else {
                        countText.setTextColor(ThemeUtil.resolveColor(activity, R.attr.t_1));
                        submitLayout.setEnabled(true);
                        submitText.setTextColor(ThemeUtil.resolveColor(activity, R.attr.t_7));
                    }
                }
            }
        };

        requestListener = new ResponseCallback() {
            @Override
            public void onStatusCode(int what) {
                switch (what) {
                    case 1001:
                        // Only the progress bar is shown on 1001; the submit layout's enabled
                        // state is left as the watcher set it.
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onBeanResult(int what, BaseBean result) {
                // Results that arrive after the dialog has stopped showing are ignored, so no
                // toast or view change happens.
                if (!isDialogShowing()) {
                    return;
                }
                switch (what) {
                    case 1001:
                        ToastUtil.showShort(activity, "修改成功");
                        // With no listener the dialog dismisses itself. Otherwise onRefresh
                        // receives the position and the dialog is not dismissed here.
                        if (listener == null) {
                            dismiss();
                        } else {
                            listener.onRefresh(position);
                        }
                        break;
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, int what) {
                if (!isDialogShowing()) {
                    return;
                }
                switch (what) {
                    case 1001:
                        // The server's error message is toasted and the progress bar hidden, so
                        // the user can edit and submit again.
                        ToastUtil.showShort(activity, volleyError.getmErrorMsg());
                        progressBar.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
