/*
 * Shows a two-option gender picker and sends the chosen value to the server through a UserDao. The
 * choice lives in isMale. The host can seed it with setExtraString and read it back with
 * getExtraString as the string "1" or "2". Taps on the two options change isMale and their
 * selected state. Tapping the action area checks the network and calls updateSex with request code
 * 1001. The ResponseCallback handles that code: it disables the action area while busy, then
 * either reports success or restores the area on failure.
 */
package com.aldatro.bus.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SexualDialog extends BusBaseDialog {

    private TextView maleView;
    private TextView femaleView;

    private FrameLayout actionLayout;
    private TextView actionText;
    private ProgressBar progressBar;

    private View.OnClickListener clickListener;

    /**
     * These codes are used both in the extra string and in the update request. isMale chooses
     * between them, so any value other than 1 that is read back counts as female.
     */
    private final int maleCode = 1;
    private final int femaleCode = 2;
    private boolean isMale = true;

    private ResponseCallback requestListener;
    private UserDao userUpdater;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // createListeners must run before the UserDao is built, because requestListener is still
        // null until then and setListener would be handed null.
        super.onCreate(savedInstanceState);
        createListeners();
        userUpdater = new UserDao();
        userUpdater.setListener(requestListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_check_sexual, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        maleView = (TextView) view.findViewById(R.id.user_sexual_male);
        femaleView = (TextView) view.findViewById(R.id.user_sexual_female);

        actionLayout = (FrameLayout) view.findViewById(R.id.dialog_action_layout);
        actionText = (TextView) view.findViewById(R.id.dialog_action);
        progressBar = (ProgressBar) view.findViewById(R.id.dialog_action_progress);

        // The selection is restored from isMale, which setExtraString may have set before these
        // views existed.
        maleView.setSelected(isMale);
        femaleView.setSelected(!isMale);
        maleView.setOnClickListener(clickListener);
        femaleView.setOnClickListener(clickListener);
        actionLayout.setOnClickListener(clickListener);
        view.findViewById(R.id.close_dialog).setOnClickListener(clickListener);
    }

    @Override
    public String getExtraString() {
        return (!isMale) ? String.valueOf(femaleCode) : String.valueOf(maleCode);
    }

    @Override
    public void setExtraString(String sexual) {
        // If parsing fails, value stays 0 and the choice becomes female. For example, "1" gives
        // male, "2" gives female, and "abc" or null (Integer.valueOf throws NumberFormatException
        // for both) gives female.
        int value = 0;
        try {
            value = Integer.valueOf(sexual);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        isMale = value == maleCode;
        // Before onViewCreated the views are null, so only isMale is stored and onViewCreated
        // applies it.
        if (maleView != null) {
            maleView.setSelected(isMale);
            femaleView.setSelected(!isMale);
        }
    }

    private void submit() {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showShort(activity, "网络连接已断开，请稍候重试");
            return;
        }

        int value = (!isMale) ? femaleCode : maleCode;

        // Request code 1001 is the only code the callbacks below act on; results for other codes
        // are ignored.
        userUpdater.updateSex(1001, "SexualDialog", value, false);
    }

    private void createListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.user_sexual_male:
                        maleView.setSelected(true);
                        femaleView.setSelected(false);
                        isMale = true;
                        break;
                    case R.id.user_sexual_female:
                        maleView.setSelected(false);
                        femaleView.setSelected(true);
                        isMale = false;
                        break;
                    case R.id.dialog_action_layout:
                        submit();
                        break;
                    case R.id.close_dialog:
                        ScreenUtils.hideSoftInput(activity);
                        dismiss();
                        break;
                }
            }
        };

        requestListener = new ResponseCallback() {
            @Override
            public void onStatusCode(int what) {
                switch (what) {
                    case 1001:
                        // On 1001 the action layout is disabled and the progress bar shown; only
                        // onFailure re-enables it in this class.
                        actionLayout.setEnabled(false);
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onBeanResult(int what, BaseBean result) {
                // Results that arrive once the dialog is no longer showing are dropped, so no
                // toast or view change happens.
                if (!isDialogShowing()) {
                    return;
                }
                switch (what) {
                    case 1001:
                        ToastUtil.showShort(activity, "修改成功");
                        // With no listener the dialog closes itself. Otherwise it reports position
                        // through onRefresh and does not dismiss here.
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
                        // This reverses what onStatusCode did: the action layout is enabled again,
                        // the server message is toasted and the progress bar is hidden.
                        actionLayout.setEnabled(true);
                        ToastUtil.showShort(activity, volleyError.getmErrorMsg());
                        progressBar.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }
}
