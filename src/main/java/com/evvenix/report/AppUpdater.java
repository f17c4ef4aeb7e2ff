/*
 * Checks the server for a newer app build and, when one applies, shows an update prompt that
 * either shares a download link for an ordinary update or downloads and installs the APK for a
 * mandatory one. checkUpgrade posts the installed version code and channel, stores the parsed
 * reply in upgradeInfo and hands off to showUpdateDialog, which builds a PopupWindow over a dimmed
 * full-screen Dialog. The single instance keeps the reply, the view references, the upgradeAllowed
 * and ignoreChecked flags and the running download task as shared state, so each new check
 * overwrites what the previous dialog used. The confirm button's tag carries the dialog state,
 * which setDialogState writes and which the click handler and ApkDownloadTask move between normal,
 * downloading and retry.
 */
package com.evvenix.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.base.AppContext;
import com.evvenix.report.bean.AppUpgradeApkBean;
import com.evvenix.support.component.util.AndroidDeviceUtils;
import com.evvenix.support.component.util.DensityUtils;
import com.evvenix.support.component.util.HashUtils;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.StoragePathUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.ResponseResult;
import com.evvenix.support.component.volley.RequestParamsUtil;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * App升级条帮助类, 用法:<br>
 * 1.先调用AppUpdater.getInstance()获取实例;<br>
 * 2.调用checkUpgrade();<br>
 */
public class AppUpdater {
    /* Fields */
    private static volatile AppUpdater instance;

    /**
     * Application context taken in the constructor, used where no Activity is at hand: the network
     * check, starting the installer and the download result toasts.
     */
    private Context appContext;
    /**
     * Name of the SharedPreferences file that holds the single remembered ignored version.
     */
    private String prefsName;

    /* 下面是App升级用到的几个变量 */
    private PopupWindow popupWindow;

    /**
     * Full-screen translucent dialog that only dims the screen; the real content lives in
     * popupWindow, which is shown on top of it once this dialog is up.
     */
    private Dialog dialog;
    private RelativeLayout ignoreLayout;
    private ImageView ignoreImage;
    private TextView contentText, sizeText, newVersionText, versionText, quitButton;
    private TextView confirmButton, titleContentText, titleText;
    private View divider, scrollView;
    /**
     * Last parsed server reply, shared by every handler below; it is replaced by each checkUpgrade
     * response, so a dialog's listeners read whatever reply arrived last.
     */
    private AppUpgradeApkBean upgradeInfo;

    private ProgressBar progressBar;
    private ApkDownloadTask downloadTask;
    private String cacheDir;
    /**
     * Recomputed at the start of each checkUpgrade; a force package only counts as mandatory when
     * this is true, otherwise the dialog falls back to the channel package.
     */
    private boolean upgradeAllowed = false;
    /**
     * Toggled by the ignore row and read when the quit button is pressed; it is only reset in the
     * constructor, not per dialog.
     */
    private boolean ignoreChecked = false;

    /**
     * Dialog states, stored as the confirm button's tag so the click handler knows whether a press
     * means update, cancel or retry.
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_DOWNLOADING = 2;
    private static final int STATE_RETRY = 3;

    /**
     * 检查是否需要升级的回调接口
     */
    public interface UpdateCallback {
        /**
         * @param needUpgrade 检查结果
         */
        void onResult(boolean needUpgrade);
    }

    /**
     * 异步检查是否需要升级
     *
     * @param activity 当前Activity
     * @param callback 检查结果的回调
     * @param bNoToast 为true时提示检查结果，并且不跳过已忽略的版本
     * @param tkeys    请求附加参数，缺省为"v1"
     */
    public void checkUpgrade(final Activity activity, final UpdateCallback callback,
            final boolean bNoToast, String... tkeys) {
        // Only the first extra argument is used; any further values are dropped.
        final String tkey = tkeys.length > 0 ? tkeys[0] : "v1";
        // Evaluated before the request is sent, so the decision reflects network, remote config
        // and storage at check time rather than when the reply arrives.
        upgradeAllowed = isUpgradeEnabled();

        Map<String, String> map = new HashMap<>();
        map.put("api", "system.channelupdate");
        map.put("params[version_code]", String.valueOf(AndroidDeviceUtils.getVersionCode(activity)));
        map.put("params[channel]", AndroidDeviceUtils.getChannelName(activity));
        // The "appUpdate" tag here is the same one passed to cancelByTag when the dialog is closed
        // or cancelled.
        RequestParamsUtil.postApi(map, "appUpdate", new ResponseResult.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onStart() {
            }

            /**
             * 分析返回的数据，并做升级的处理
             */
            public void handleResponse(String response) {
                // Replies arriving after the Activity has started finishing are dropped entirely,
                // including the callback.
                if (activity != null && !activity.isFinishing()) {
                    upgradeInfo = (AppUpgradeApkBean) RequestParamsUtil.parseObject(response, AppUpgradeApkBean.class);
                    // Only a caller that asked for feedback gets the "no newer version" toast, and
                    // only when the channel package has no APK URL; the callback is not called on
                    // this path.
                    if (bNoToast && (upgradeInfo==null || upgradeInfo.getData()==null || upgradeInfo.getData().getChannelPkg()==null
                    	|| upgradeInfo.getData().getChannelPkg().getApk_url()==null)) {
                    	ToastUtil.showShort(activity, "未检测到更新的版本！");
                    } else if (upgradeInfo != null && upgradeInfo.getData() != null
                            && (upgradeInfo.getData().getChannelPkg() != null
                            || upgradeInfo.getData().getForcePkg() != null)) {
                        // The callback is reported false unless a force package exists and
                        // upgrades are allowed; in that mandatory case no result is sent from
                        // here.
                        showUpdateDialog(activity, bNoToast);
                        if (upgradeInfo.getData().getForcePkg() == null || !upgradeAllowed) {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    } else if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        }, new ResponseResult.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As with a reply, an error is ignored once the Activity is finishing.
                if (activity != null && !activity.isFinishing()) {
                    if (bNoToast) {
                        ToastUtil.showShort(activity, "网络环境差，请稍候重试！");
                    }
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        }, tkey);
    }
    /**
     * All three must hold: a network connection, remote config key f_config_upgradeApp equal to
     * "1", and a ready cache directory to download into.
     */
    private boolean isUpgradeEnabled() {
        return NetworkUtil.isNetworkAvailable(appContext) 
        		&& "1".equals(UcmManager.getInstance().getConfig("f_config_upgradeApp"))
        		&& StoragePathUtil.isPathReady(cacheDir);
    }

    /**
     * 显示App升级的对话框
     *
     * @param context
     * @param isShow  是否显示（不管是强制更新还是普通更新）
     */
    private void showUpdateDialog(final Context context, final boolean isShow) {
        /* 已忽略的版本不再弹出对话框（强制更新除外） */
        if (!isShow
                && !(upgradeInfo.getData().getForcePkg() != null 
                && upgradeInfo.getData().getForcePkg().getForce()
                && upgradeAllowed) 
                && upgradeInfo.getData() != null && upgradeInfo.getData().getChannelPkg() != null && isVersionIgnored(context,
                        upgradeInfo.getData().getChannelPkg().getVsersion_name())) {
            // Skip a normal update whose version name matches the stored ignored one, or is null,
            // since isVersionIgnored treats null as ignored; an explicit check (isShow true) or an
            // enabled mandatory update still shows.
            return;
        }
        /* 此种情况为判断强制更新和普通更新对话框都不显示时，直接反回 */
        if ((!upgradeAllowed)?
        		(upgradeInfo.getData().getChannelPkg()==null || upgradeInfo.getData().getChannelPkg().getApk_name() == null):
                ((upgradeInfo.getData().getForcePkg() == null || upgradeInfo.getData().getForcePkg().getPackage_info() == null || upgradeInfo.getData().getForcePkg().getPackage_info().getDownload_address() == null)
                && (upgradeInfo.getData().getChannelPkg() == null || upgradeInfo.getData().getChannelPkg().getApk_name() == null))) {
            // Without upgrade permission only a channel package with an APK name can be shown;
            // with permission a force download address or such a channel package is enough.
            // Example: upgrades not allowed, force package present, channel package null, so
            // nothing is shown.
            return;
        }

        try {
      
            // Each dialog inflates a fresh layout and rebinds every view field below, replacing
            // references held from any earlier dialog.
            View layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_update_new, null);

            ignoreLayout = (RelativeLayout) layoutView.findViewById(R.id.layout_update_ignore);

            contentText = (TextView) layoutView.findViewById(R.id.text_update_content);
            sizeText = (TextView) layoutView.findViewById(R.id.text_update_size);
            newVersionText = (TextView) layoutView.findViewById(R.id.text_update_NewVersion);
            versionText = (TextView) layoutView.findViewById(R.id.text_update_version);
            progressBar = (ProgressBar) layoutView.findViewById(R.id.progress);
            quitButton = (TextView) layoutView.findViewById(R.id.btn_quit);
            confirmButton = (TextView) layoutView.findViewById(R.id.btn_confirm);
            divider = layoutView.findViewById(R.id.divider);
            titleContentText = (TextView) layoutView.findViewById(R.id.text_update_Titlecontent); //显示更新内容的提示信息
            ignoreImage = (ImageView) layoutView.findViewById(R.id.img_update_ignore);
            scrollView = layoutView.findViewById(R.id.updateSrollView); // 显示更新内容的SrollView
            titleText = (TextView) layoutView.findViewById(R.id.text_update_title);  //下载过程中的提示信息

            // setDialogState must run before bindDialogContent: the normal state makes the size
            // text visible, and bindDialogContent then hides it for a mandatory update; it also
            // sets the confirm tag that the click handler unboxes.
            setDialogState(STATE_NORMAL);
            bindDialogContent(context);

            quitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    // The mandatory test matches the one in showUpdateDialog's first guard, so
                    // closing a dialog that could not be skipped ends the process instead of
                    // dismissing it.
                    if (upgradeInfo.getData().getForcePkg() != null && upgradeInfo.getData().getForcePkg().getForce() && upgradeAllowed) {
                        // 强制升级点击关闭则退出应用程序
                        // exit app
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    } else {
                        // 勾选了忽略时记录此版本，之后不再提示
                        if (ignoreChecked && upgradeInfo.getData() != null && upgradeInfo.getData().getChannelPkg() != null) {
                            String version_name = upgradeInfo.getData().getChannelPkg().getVsersion_name();
                            // Only one version is remembered, so ignoring a new version replaces
                            // any earlier one.
                            saveIgnoredVersion(context, version_name, "1");
                        }

                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        // Drops any still pending update request carrying the same tag.
                        RequestParamsUtil.cancelByTag("appUpdate");
                    }
                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        // Reads the state last written by setDialogState; pressing confirm while
                        // downloading cancels, after a failure retries, and in the normal state
                        // installs, downloads or shares.
                        switch ((Integer) confirmButton.getTag()) {
                        case STATE_DOWNLOADING:
                            // The state is reset before cancelling; a cancelled AsyncTask does not
                            // run onPostExecute, so nothing switches the dialog to retry
                            // afterwards.
                            setDialogState(STATE_NORMAL);
                            // 取消下载
                            cancelDownload();
                            break;
                        case STATE_RETRY:
                            // 重新下载
                            setDialogState(STATE_DOWNLOADING);
                            // 开始下载
                            startDownload();
                            break;
                        case STATE_NORMAL:
                        	if ((upgradeInfo.getData().getForcePkg() != null && upgradeAllowed && upgradeInfo.getData().getForcePkg()
                                    .getForce())) {
	                            // The APK is looked up by the MD5 of its download address, so a
	                            // file left by an earlier complete download of the same address is
	                            // installed without downloading again.
	                            if (isForceApkDownloaded()) { //强制更新 
	                                installForceApk();
	                            } else {
	                                 // 强制升级,下载更新
	                                setDialogState(STATE_DOWNLOADING);
	                                // 开始下载
	                                startDownload();
	                            }
                        	} else { //普通更新 ，点击分享链接对话框消失
                        		String url = upgradeInfo.getData().getChannelPkg() != null ? upgradeInfo.getData().getChannelPkg().getApk_url() : null;
                        		String version_name = upgradeInfo.getData().getChannelPkg() != null ? upgradeInfo.getData().getChannelPkg().getVsersion_name() : null;
                        		if(!TextUtils.isEmpty(url)){
                        			// Only a non-empty channel APK URL is shared; the dialog is
                        			// closed either way.
                        			shareApkLink(upgradeInfo.getData().getChannelPkg().getApk_url(), context,version_name);
                        		}
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                    popupWindow = null;
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                RequestParamsUtil.cancelByTag("appUpdate");                        		
                        	}
                        default:
                            break;
                        }
                    }
                }
            });
            ignoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The image shows the new state: unchecked box when turning the flag off,
                    // selected mark when turning it on.
                    if (ignoreChecked) {
                        ignoreImage.setBackgroundResource(R.drawable.selection_box);
                    } else {
                        ignoreImage.setBackgroundResource(R.drawable.selected);
                    }
                    ignoreChecked = !ignoreChecked;
                }
            });

            // The context must be an Activity for this cast; the popup spans the screen width
            // minus 30 dp, for example 1080 px minus 90 px at density 3 gives 990 px.
            int width = DensityUtils.getScreenWidth((Activity) context) - (DensityUtils.dip2px(context, 30.0f));
            popupWindow = new PopupWindow();
            popupWindow.setContentView(layoutView);
            popupWindow.setWidth(width);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            // Not focusable and not closed by outside touches, so only the dialog's own buttons
            // dismiss it.
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);

            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            
            final View view = LayoutInflater.from(context).inflate(R.layout.empty, null);
            // The dim amount and FLAG_DIM_BEHIND darken the screen behind the otherwise empty
            // translucent dialog.
            WindowManager.LayoutParams parames = dialog.getWindow().getAttributes();

            parames.dimAmount = 0.7f;
            dialog.getWindow().setAttributes(parames);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(view);
            // Back presses and outside touches do not cancel the dimming dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (popupWindow != null) {
                        // The popup is anchored to the dialog's view, which only belongs to a
                        // shown window once onShow fires, so it is shown here rather than right
                        // after construction.
                        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                    }
                }
            });
            dialog.show();

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // On cancel both windows and the pending request are cleared, as in the quit
                    // handler.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    if (dialog != null) {
                        dialog = null;
                    }

                    RequestParamsUtil.cancelByTag("appUpdate");
                }
            });

        } catch (Exception e) {
            // Any failure while building the dialog is only printed; the callback decision in
            // handleResponse has already been made.
            e.printStackTrace();
        }
    }

    /**
     * 绑定弹出层更新页面显示的数据
     *
     * @param context 用于获取当前版本名
     */
    private void bindDialogContent(Context context) {
        // Mandatory content is shown only when the force package has package info, its force flag
        // is set and upgrades are allowed; otherwise the channel package, if present, fills the
        // dialog.
        if (upgradeInfo.getData().getForcePkg() != null && upgradeInfo.getData().getForcePkg().getPackage_info() != null
                && upgradeInfo.getData().getForcePkg().getForce() && upgradeAllowed) {

            AppUpgradeApkBean.ForcePkg upgradeInfo_f = upgradeInfo.getData().getForcePkg();

            contentText.setText(upgradeInfo_f.getPackage_info().getUpdate_point());
            sizeText.setVisibility(View.GONE);
            newVersionText.setText("最新版本: " + upgradeInfo_f.getPackage_info().getVersion_name());
            versionText.setText("当前版本: " + AndroidDeviceUtils.getVersionName(context));
            ignoreLayout.setVisibility(View.GONE);
            // The quit button is relabelled to close here, since for a mandatory update it ends
            // the app.
            quitButton.setText("关闭");
        } else if (upgradeInfo.getData().getChannelPkg() != null) {

            AppUpgradeApkBean.ChannelPkg upgradeInfo_c = upgradeInfo.getData().getChannelPkg();

            contentText.setText(upgradeInfo_c.getUpdate_description());
            long size = upgradeInfo_c.getSize();
            // Bytes to megabytes with one decimal: 5,400,000 bytes gives 54,000,000 / 1,048,576 =
            // 51.498, rounded to 51, divided by 10 gives 5.1, shown as "5.1M".
            double sizeM = Math.round(size * 10 / 1048576.0) / 10.0; // convert byte to M, one decimal
            sizeText.setText("新版本大小: " + sizeM + "M");
            newVersionText.setText("最新版本: " + upgradeInfo_c.getVsersion_name());
            versionText.setText("当前版本: " + AndroidDeviceUtils.getVersionName(context));

        }
    }

    /**
     * 更新对话框的状态并绑定说明性文字
     *
     * @param state 要更新的STATE
     */
    private void setDialogState(int state) {
        // Views are toggled by visibility only; texts bound by bindDialogContent stay in place and
        // reappear when the state returns to normal.
        switch (state) {
        case STATE_NORMAL:
            contentText.setVisibility(View.VISIBLE);
            sizeText.setVisibility(View.VISIBLE);
            newVersionText.setVisibility(View.VISIBLE);
            versionText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            quitButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            if (upgradeInfo.getData().getForcePkg() != null && upgradeInfo.getData().getForcePkg().getPackage_info() != null
                    && upgradeInfo.getData().getForcePkg().getForce() && upgradeAllowed) {
                // The ignore option is hidden under the same mandatory test used by
                // bindDialogContent.
                ignoreLayout.setVisibility(View.GONE);
            } else {
                ignoreLayout.setVisibility(View.VISIBLE);
            }
            scrollView.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);

            confirmButton.setText("立即更新");
            break;
        case STATE_DOWNLOADING:
            contentText.setVisibility(View.GONE);
            ignoreLayout.setVisibility(View.GONE);
            sizeText.setVisibility(View.GONE);
            newVersionText.setVisibility(View.GONE);
            versionText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            quitButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            // The downloading and retry states differ only in the confirm label; both reset the
            // progress bar to zero.
            progressBar.setProgress(0);
            titleText.setText("正在升级");
            titleText.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);

            confirmButton.setText("取消");
            break;
        case STATE_RETRY:
            contentText.setVisibility(View.GONE);
            ignoreLayout.setVisibility(View.GONE);
            sizeText.setVisibility(View.GONE);
            newVersionText.setVisibility(View.GONE);
            versionText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            quitButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            progressBar.setProgress(0);
            titleText.setText("正在升级");
            titleText.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);

            confirmButton.setText("重试");
            break;
        default:
            break;
        }
        // The tag is written for any state value; an unknown one leaves the views unchanged, and
        // the confirm handler's switch then does nothing.
        confirmButton.setTag(Integer.valueOf(state));
    }

    private boolean isForceApkDownloaded() {
        boolean exist = false;
        // Returns false whenever any link to the force download address is missing.
        if (upgradeInfo != null && upgradeInfo.getData() != null && upgradeInfo.getData().getForcePkg() != null
                && upgradeInfo.getData().getForcePkg().getPackage_info() != null
                && upgradeInfo.getData().getForcePkg().getPackage_info().getDownload_address() != null) {
            try {
                String url = upgradeInfo.getData().getForcePkg().getPackage_info().getDownload_address();
                String url_md5 = HashUtils.md5String(url);

                // The cached file is named by the MD5 of the download address plus ".apk", the
                // same name ApkDownloadTask renames a finished download to.
                File file = new File(cacheDir, url_md5 + ".apk");
                if (file != null) {
                    exist = file.exists();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return exist;
    }

    private void installForceApk() {
        if (upgradeInfo != null && upgradeInfo.getData() != null && upgradeInfo.getData().getForcePkg() != null
                && upgradeInfo.getData().getForcePkg().getPackage_info() != null
                && upgradeInfo.getData().getForcePkg().getPackage_info().getDownload_address() != null) {
            try {
                String url = upgradeInfo.getData().getForcePkg().getPackage_info().getDownload_address();
                String url_md5 = HashUtils.md5String(url);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A new task is required because the installer is started from the application
                // context, not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(cacheDir, url_md5 + ".apk")),
                        "application/vnd.android.package-archive");
                // Exceptions from building the intent or starting the installer are only printed.
                appContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        String url = "";
        if (TextUtils.isEmpty(url) && upgradeInfo.getData().getForcePkg() != null
                && upgradeInfo.getData().getForcePkg().getPackage_info() != null) {
            // Only the force package's address is downloaded; the channel package is shared as a
            // link instead.
            url = upgradeInfo.getData().getForcePkg().getPackage_info().getDownload_address();
        }

        // Null, empty or non-HTTP addresses start no task.
        if (URLUtil.isNetworkUrl(url)) {
            downloadTask = new ApkDownloadTask(url);
            downloadTask.execute();
        }
    }

    /**
     * 取消下载
     */
    private void cancelDownload() {
        if (downloadTask != null && !downloadTask.isCancelled()) {
            // Passing true also interrupts the worker thread; the read loop checks isCancelled
            // after each block.
            downloadTask.cancel(true);
        }
    }

    /**
     * 保存SharedPreferences
     *
     * @param context
     * @param version_code 版本名
     * @param isIgnore     "1"表示忽略该版本
     */
    private void saveIgnoredVersion(Context context, String version_code, String isIgnore) {
        SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = settings.edit();
        // The key "version_code" actually stores the version name passed in by the quit handler.
        editor.putString("version_code", version_code);
        editor.putString("isIgnore", isIgnore);
        editor.commit();
    }

    /**
     * 当前版本是否被忽略
     *
     * @param context
     * @param currentVersionCode 要检查的版本名，为null时视为已忽略
     * @return 是否已忽略
     */
    private boolean isVersionIgnored(Context context, String currentVersionCode) {
        if (currentVersionCode == null) {
            return true;
        } else {
            SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            String ignoreVersionCode = settings.getString("version_code", "");
            String isIgnore = settings.getString("isIgnore", "");

            // Both the flag and the exact name must match. Example: stored "2.3.0" with "1" makes
            // "2.3.0" ignored and "2.4.0" not.
            return ("1".equals(isIgnore) && currentVersionCode.equals(ignoreVersionCode));
        }
    }

    /**
     * 异步更新APK下载任务
     */
    private class ApkDownloadTask extends AsyncTask<Void, Integer, Integer> {

        /* Fields */
        private String downloadUrl;

        /**
         * 下载APK的异步任务构造函数
         *
         * @param url
         */
        public ApkDownloadTask(String url) {
            // The address is fixed per task; a retry builds a new task from upgradeInfo.
            downloadUrl = url;
        }

        @Override
        protected Integer doInBackground(Void... params) {

            /*
             * return 0:下载结束或已取消;-1:连接或下载失败;-2:存储空间不足
             */
            HttpURLConnection httpConn = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            int bytesRead = 0;
            byte[] buffer = new byte[1024];
            long cuntLen = 0;
            long totalLen = 0;

            try {
                URL url = new URL(downloadUrl);
                httpConn = (HttpURLConnection) url.openConnection();
                // Only the connect timeout is set; reads use the connection's default.
                httpConn.setConnectTimeout(30000);
                httpConn.setRequestMethod("GET");

                if (httpConn.getResponseCode() == 200) {
                    totalLen = httpConn.getContentLength();
                    // 判断是否有足够的空间
                    long freeSpace = StoragePathUtil.getAvailableSpace(cacheDir);
                    // Example: 10 MB free and a 12 MB body returns -2 before anything is written.
                    if (freeSpace <= totalLen) {
                        return -2;
                    }
                    inputStream = httpConn.getInputStream();
                    if (inputStream != null) {
                        String path = cacheDir;
                        // The path is built by string concatenation, so it relies on cacheDir
                        // ending with a separator to land inside that directory.
                        String filePath = path + "update_tmp.apk";
                        File file = new File(filePath);
                        if (file.exists()) {
                            // A leftover temporary file from an earlier attempt is removed before
                            // writing.
                            file.delete();
                        }
                        outputStream = new FileOutputStream(file);
                        while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                            if (isCancelled()) { // 如果任务已被取消，则跳出
                                break;
                            }
                            outputStream.write(buffer, 0, bytesRead);
                            cuntLen += bytesRead;
                            // Percent complete from bytes so far: 3,145,728 of 10,485,760 bytes
                            // gives 314,572,800 / 10,485,760 = 30.
                            publishProgress((int) (cuntLen * 100 / totalLen));
                        }
                        if (isCancelled()) {
                            if (file.exists()) {
                                // A cancelled download leaves no partial file behind.
                                file.delete();
                            }
                        } else {
                            outputStream.flush();
                            if (file != null) {
                                // Renaming only after the full body is written means
                                // isForceApkDownloaded never finds a partial APK under the final
                                // name.
                                file.renameTo(new File(cacheDir + HashUtils.md5String(downloadUrl) + ".apk"));
                            }
                        }
                    }
                } else {
                    return -1;
                }
            } catch (IOException e) {
                return -1;
            } catch (Exception e) {
                return -1;
            } finally {
                // Streams are closed only when a connection was opened; close errors are ignored.
                if (httpConn != null) {
                    try {
                        httpConn.disconnect();

                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                    }
                }
            }
            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread with the percentage from publishProgress.
            progressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (!isCancelled()) {
                // After a successful download the installer is launched and the dialog returns to
                // normal, so a later confirm press finds the cached file and installs again.
                if (result == 0) {
                    // 安装apk
                    installForceApk();
                    setDialogState(STATE_NORMAL);
                } else { // 提示错误
                    String message = "下载失败，请稍后尝试";
                    if (result == -1) {
                        // A failed connection is reported as a lost network only if the device is
                        // offline now; otherwise the generic failure message is kept.
                        if (!NetworkUtil.isNetworkAvailable(appContext)) {
                            message = "网络已断开，请连接后重试";
                        }
                    } else if (result == -2) {
                        message = "存储空间不足，请清理后重试";
                    }

                    ToastUtil.showShort(appContext, message);
                    // The retry state makes the next confirm press start a new download.
                    setDialogState(STATE_RETRY);
                }
                super.onPostExecute(result);
            }
        }
    }

    public static AppUpdater getInstance() {
        // Double-checked locking; the volatile field makes the constructed instance visible to
        // other threads before they skip the lock.
        if (null == instance) {
            synchronized (AppUpdater.class) {
                if (null == instance) {
                    instance = new AppUpdater();
                }
            }
        }
        return instance;
    }

    private AppUpdater() {
        upgradeAllowed = false;
        ignoreChecked = false;
        // The application context and cache directory come from app-wide singletons, so this class
        // must not be created before they are set up.
        appContext = AppContext.getInstance().getContext();
        prefsName = "ignore";
        cacheDir = AppConfig.rootDir;
    }
    /**
     * 分享app的内容
     */
	private void shareApkLink(String url, Context appContext, String version_name) {
		// The shared text is the app name, two spaces and the version name, for example "App
		// 2.3.0".
		String content = AppConfig.appName +"  " + version_name;
		AppContext.getInstance().getShareManager().share(appContext, url, content, "moblie_mode");
	}
}
