/*
 * Builds a share popup anchored to the bottom of the screen whose visibility is driven by a
 * translucent, dimming Dialog: showing the dialog fires its show listener, which places the popup
 * at the bottom of the dialog's layout, and dismiss() closes both. Item clicks are mapped to
 * platform types after a network check and passed to the subclass hooks, while the cancel item and
 * a popup closed on its own while the dialog is still up become a CANCEL action. The data provider
 * and result listener are only stored here for subclasses to use.
 */
package com.evvenix.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evvenix.R;
import com.evvenix.base.ThemeUtil;
import com.evvenix.utils.ResourceIdUtils;
import com.evvenix.share.interfaces.ShareDataProvider;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ShareResultListener;
import com.evvenix.support.component.util.NetworkUtil;

/**
 * 分享的面板，可以不显示，也可以弹出，具体的平台回调在onPlatformSelected方法中实现
 */
public abstract class SharePanel implements View.OnClickListener {

    private static final String NIGHT_VIEW_TAG = "NIGHT_VIEW_TAG";

    /**
     * Holds the item views; it is placed on screen only through the dialog's show listener.
     */
    protected PopupWindow popupWindow;

    protected Context context;

    private View contentView;

    /**
     * Acts as the dimmed backdrop and as the window the popup is anchored to.
     */
    private Dialog dialog;

    private View anchorView;

    /**
     * Created without a Looper argument, so it uses the constructing thread's Looper; the panel
     * must be built on a thread that has one, normally the UI thread.
     */
    private Handler handler = new Handler();

    protected ShareDataProvider dataProvider;

    protected ShareResultListener resultListener;

    protected SharePanel(Context context) {
        this.context = context;
        initView();
    }

    /**
     * Assigned in initView from the inflated layout.
     */
    RelativeLayout rootLayout;

    /**
     * 初始化菜单
     */
    @SuppressWarnings("deprecation")
    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
        // Full width, height fitted to the content; focusable so the popup receives key events.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Touches outside the popup dismiss it, which fires the dismiss listener below.
        popupWindow.setOutsideTouchable(true);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.root_v);
        applyTheme();
        // The content view must be focusable to receive the key events handled below.
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);
        // The animation style is looked up by name at runtime rather than through a generated
        // constant.
        popupWindow.setAnimationStyle(ResourceIdUtils.getStyleId(context, "popup_anim"));
        popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Only the first press of the menu key closes the panel; held-key repeats and
                // key-up events are ignored, and returning true consumes the press.
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    flag = true;
                    dismiss();
                }
                return flag;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Fires only when the popup closes while the dialog still shows, such as after an
                // outside touch; dismiss() closes the dialog first, so it does not trigger this
                // path.
                if (dialog != null && dialog.isShowing()) {
                    // After 200 ms the dialog is closed and CANCEL is reported to the subclass.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();
                            onOtherAction(ShareEnum.Other.CANCEL);
                        }
                    }, 200);
                }
            }
        });

        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        final View dialogLayout = LayoutInflater.from(context).inflate(
                ResourceIdUtils.getLayoutId(context, "empty"), null);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // With FLAG_DIM_BEHIND added below, a dimAmount of 0.7 darkens what lies behind the dialog
        // to 70% of full dim.
        lp.dimAmount = 0.7f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(dialogLayout);
        dialog.setCanceledOnTouchOutside(true);
        // The popup is shown only once the dialog's window exists, so it can attach to the
        // dialog's layout as its parent.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                if (popupWindow != null) {
                    popupWindow.showAtLocation(dialogLayout, Gravity.BOTTOM, 0, 0);
                }
            }
        });

        bindClicks();
    }

    /**
     * 绑定点击事件
     */
    private void bindClicks() {
        // Every id is resolved by name, and the layout must contain all eight views, since
        // findViewById returns null for a missing one and the call on it would fail.
        contentView.findViewById(ResourceIdUtils.getViewId(context, "sns_wx_friend_layout"))
                .setOnClickListener(this);
        contentView.findViewById(ResourceIdUtils.getViewId(context, "sns_wx_moments_layout"))
                .setOnClickListener(this);
        contentView.findViewById(ResourceIdUtils.getViewId(context, "sns_qq_layout"))
                .setOnClickListener(this);
        contentView.findViewById(ResourceIdUtils.getViewId(context, "sns_qq_zone_layout"))
                .setOnClickListener(this);
        contentView.findViewById(ResourceIdUtils.getViewId(context, "sns_weibo_layout"))
                .setOnClickListener(this);
        contentView.findViewById(ResourceIdUtils.getViewId(context, "copy_link_layout"))
                .setOnClickListener(this);
        contentView.findViewById(ResourceIdUtils.getViewId(context, "sns_more_layout"))
                .setOnClickListener(this);
        contentView.findViewById(ResourceIdUtils.getViewId(context, "cancel_share"))
                .setOnClickListener(this);
    }

    /**
     * 隐藏分享页
     */
    protected void dismiss() {
        // The dialog is closed before the popup so that the popup's dismiss listener finds the
        // dialog gone and reports no CANCEL.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 显示分享页
     */
    protected void showDialog() {
        // Only the dialog is shown here; the popup follows through the dialog's show listener.
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 设置SNS内容提供接口
     */
    public void setDataProvider(ShareDataProvider provider) {
        this.dataProvider = provider;
    }

    /**
     * 设置分享结果接口
     */
    public void setResultListener(ShareResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (context == null) {
            return;
        }
        // When offline, the user sees the network tip and the panel closes without any platform or
        // cancel callback.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            NetworkUtil.showNetworkErrorTip(context);
            dismiss();
            return;
        }
        // Ids are resolved by name on every click and compared one by one; a view matching none
        // does nothing.
        if (v.getId() == ResourceIdUtils.getViewId(context, "sns_wx_friend_layout")) {
            onPlatformSelected(ShareEnum.PlatformType.WX_FRIEND);
        } else if (v.getId() == ResourceIdUtils.getViewId(context, "sns_wx_moments_layout")) {
            onPlatformSelected(ShareEnum.PlatformType.WX_MOMENTS);
        } else if (v.getId() == ResourceIdUtils.getViewId(context, "sns_qq_zone_layout")) {
            onPlatformSelected(ShareEnum.PlatformType.Q_ZONE);
        } else if (v.getId() == ResourceIdUtils.getViewId(context, "sns_weibo_layout")) {
            onPlatformSelected(ShareEnum.PlatformType.SINA_WEIBO);
        } else if (v.getId() == ResourceIdUtils.getViewId(context, "sns_more_layout")) {
            onPlatformSelected(ShareEnum.PlatformType.MORE);
        } else if (v.getId() == ResourceIdUtils.getViewId(context, "cancel_share")) {
            // The cancel item is routed to onOtherAction, not to onPlatformSelected.
            onOtherAction(ShareEnum.Other.CANCEL);
        } else if (v.getId() == ResourceIdUtils.getViewId(context, "sns_qq_layout")) {
            onPlatformSelected(ShareEnum.PlatformType.QQ);
        } else if (v.getId() == ResourceIdUtils.getViewId(context, "copy_link_layout")) {
            onPlatformSelected(ShareEnum.PlatformType.COPY_LINK);
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    protected Context getContext() {
        return this.context;
    }

    /**
     * Starts a share for the given platform directly, without a click on the panel.
     */
    public abstract void shareToPlatform(ShareEnum.PlatformType platform);

    /**
     * 选择平台分享时的回调
     */
    protected abstract void onPlatformSelected(ShareEnum.PlatformType platform);

    /**
     * 选择其它项目的回调，不具体到某个平台，如取消
     */
    protected abstract void onOtherAction(ShareEnum.Other other);

    /**
     * Called from initView after the popup is created, so the popup background is set on the first
     * pass as well.
     */
    public void applyTheme() {
        ThemeUtil.applyBackgroundAttrNoValue(R.attr.b_2, (View) contentView.findViewById(R.id.popup_layout));
        ThemeUtil.applyBackgroundAttrWithFallbackNoValue(R.attr.bg_list_item,
                contentView.findViewById(R.id.cancel_share));
        ThemeUtil.applyBackgroundAttrNoValue(R.attr.l_1,
                (View) contentView.findViewById(R.id.divider_line));
        if (popupWindow != null) {
            popupWindow.setBackgroundDrawable(new ColorDrawable(ThemeUtil.resolveColor(context, R.attr.b_14)));
        }
    }

}
