/*
 * Dialog for changing the user's nickname. The user types up to 12 characters. The action button
 * cleans the input and accepts 3 to 12 characters, checks the network and sends the name through
 * UserDao. The response callback shows progress on onStatusCode. On failure it shows either the
 * remind text or a toast. On success it toasts and either dismisses or calls the ItemCallback's
 * onRefresh. nickName is shared state: setExtraString seeds it, validation overwrites it with the
 * cleaned input, and getExtraString returns it.
 */
package com.aldatro.bus.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.ScreenUtils;
import com.aldatro.bus.R;
import com.aldatro.bus.dao.UserDao;

public class NickNameDialog extends BusBaseDialog {
    /**
     * Created in onCreate and bound to requestCallback; all nickname requests and their responses
     * go through it.
     */
    private UserDao nickNameDao;

    private EditText editText;
    private TextView remindText;
    private TextView actionText;
    private ProgressBar progressBar;
    private FrameLayout actionLayout;

    private TextWatcher textWatcher;
    private View.OnClickListener clickListener;
    private ResponseCallback requestCallback;

    private String nickName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setListener below, or the DAO would be given a null callback.
        initListeners();
        nickNameDao = new UserDao();
        nickNameDao.setListener(requestCallback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_edit_nick, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = (EditText) view.findViewById(R.id.dialog_edit);
        remindText = (TextView) view.findViewById(R.id.dialog_remind);
        actionText = (TextView) view.findViewById(R.id.dialog_action);
        actionLayout = (FrameLayout) view.findViewById(R.id.dialog_action_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.dialog_action_progress);

        // 设置输入最大字符数
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        // A nickname set through setExtraString before the view exists appears as the hint rather
        // than as text.
        if (!TextUtils.isEmpty(nickName)) {
            editText.setHint(nickName);
        }
        editText.addTextChangedListener(textWatcher);
        actionLayout.setOnClickListener(clickListener);
        view.findViewById(R.id.close_dialog).setOnClickListener(clickListener);
        // Brings up the soft keyboard for the edit field after a delay.
        ScreenUtils.showSoftInputDelayed(editText);
    }

    /**
     * 验证昵称是否合法
     */
    private boolean validateNickName() {
        // Example: "  ab c\n" is trimmed to "ab c", then spaces and line breaks are removed to
        // give "abc", which has length 3 and is valid; "ab" triggers the too-short toast.
        boolean valid = false;
        if (TextUtils.isEmpty(editText.getText())) {
            ToastUtil.showShort(activity, getString(R.string.user_nick_empty));
        } else {
            // nickName is replaced with the cleaned input before the length checks, so
            // getExtraString returns the last attempt even when it fails.
            nickName = editText.getText().toString().trim();
            nickName = nickName.replaceAll("\r\n|\r|\n|\n\r| ", "");
            if (TextUtils.isEmpty(nickName)) {
                ToastUtil.showShort(activity, getString(R.string.user_nick_empty));
            } else if (nickName.length() < 3) {
                ToastUtil.showShort(activity, getString(R.string.user_nick_short));
            } else if (nickName.length() > 12) {
                ToastUtil.showShort(activity, getString(R.string.user_nick_long));
            } else {
                valid = true;
            }
        }
        return valid;
    }

    @Override
    public String getExtraString() {
        return nickName;
    }

    @Override
    public void setExtraString(String extraInfo) {
        this.nickName = extraInfo;
        if (editText != null && !TextUtils.isEmpty(this.nickName)) {
            editText.setText(this.nickName);
        }
    }

    private void sendNickName() {
        // Checks the network before sending; offline, the user gets a toast and nothing is sent.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showShort(activity, "网络连接已断开，请稍候重试");
            return;
        }
        // Uses the inherited request code and the tag "NickNameDialog"; the reply arrives in
        // requestCallback.
        nickNameDao.updateNickname(requestCode, "NickNameDialog", nickName, false);
    }

    private void initListeners() {
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // When a callback is set, the dialog does not dismiss itself; the callback
                    // gets onDeselected(position) and decides what to do.
                    case R.id.close_dialog:
                        if (listener != null) {
                            listener.onDeselected(position);
                        } else {
                            dismiss();
                        }
                        break;
                    case R.id.dialog_action_layout:
                        // Hides any earlier remind message before the new attempt is checked.
                        remindText.setVisibility(View.GONE);
                        if (validateNickName()) {
                            sendNickName();
                        }
                        break;
                    default:
                        break;
                }

            }
        };

        requestCallback = new ResponseCallback() {
            @Override
            public void onFailure(VolleyError error, int requestId) {
                // Progress shown in onStatusCode is hidden here; error code "717" shows the remind
                // text, and any other error shows the server's message in a toast.
                progressBar.setVisibility(View.GONE);
                if ("717".equals(error.getmErrorCode())) {
                    remindText.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showShort(activity, error.getmErrorMsg());
                }
            }

            @Override
            public void onBeanResult(int requestId, BaseBean bean) {
                // Does nothing if the dialog is no longer showing; with a callback set,
                // onRefresh(position) replaces dismiss.
                if (isDialogShowing()) {
                    ToastUtil.showShort(activity, "修改成功");
                    if (listener == null) {
                        dismiss();
                    } else {

                        listener.onRefresh(position);
                    }
                }

            }

            @Override
            public void onStatusCode(int requestId) {
                progressBar.setVisibility(View.VISIBLE);
            }
        };
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
