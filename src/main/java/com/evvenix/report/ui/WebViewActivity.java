/*
 * Shows one web page inside an activity with a title bar, an overflow menu, sharing, a file picker
 * and full-screen video. The launching intent supplies the URL and title, and readIntentExtras
 * appends token, user_id and appName query parameters before onCreate loads the page.
 * CustomWebViewClient and CustomWebChromeClient track currentUrl, loadFailed, load progress and
 * the full-screen video view. The JSCallback bridge, registered as "androidInterface", lets page
 * script set the title, start a share, open an image or open recharge pages. Results from the
 * picker, login and recharge screens return through onActivityResult, which answers the pending
 * file callbacks or runs the script the page named; bridge-driven UI changes go through handler2
 * so they reach the views on the main thread.
 */
package com.evvenix.report.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppConfig;
import com.evvenix.base.AppContext;
import com.evvenix.base.UrlConfig;
import com.evvenix.bean.ShareBaseBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.model.ShareContent;
import com.evvenix.report.R;
import com.evvenix.share.ShareDispatcher;
import com.evvenix.share.ShareFeedback;
import com.evvenix.share.ShareMenu;
import com.evvenix.share.interfaces.ShareDataProvider;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ShareResultListener;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.AndroidDeviceUtils;
import com.evvenix.support.component.util.CommonHelper;
import com.evvenix.support.component.util.LogUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.JSCallFeature;
import com.evvenix.ui.JSCallHelper;
import com.evvenix.ui.JSCallHelper_new;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 通用网页界面
 */
public class WebViewActivity extends BaseActivity implements ShareDataProvider, ShareResultListener {

    /**
     * Downloads whose URL ends with this suffix go to the app's download helper; any other
     * download is opened by an external viewer.
     */
    private static final String APK_SUFFIX = ".apk";
    private WebView webView;              // 用来承载网页的webview
    private CustomWebChromeClient chromeClient;
    TextView titleView;
    String pageTitle;
    private View gameBanner;
    /**
     * Non-null exactly while a full-screen video view is attached to videoContainer;
     * isCustomViewShowing and the back key depend on this.
     */
    private View customView;    // video需要的自定义view
    private FrameLayout videoContainer;
    /**
     * Kept so onHideCustomView can tell WebView that the full-screen view has been taken down.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private TextView closeButton;
    private CommonHelper commonHelper;
    private JSCallback jsCallback;             // js回调
    private ProgressBar progressBar;
    private ShareDispatcher shareDialog;
    /**
     * Read from the SHOW_MENU_EXTRA intent extra and forced to false for one title in
     * setupRightMenu; when false the right menu button is hidden.
     */
    private boolean showMenu = true;           // 显示更多菜单bt
    /**
     * When false, showPopupMenu removes the share item from the menu.
     */
    private boolean allowShare = true;           // 允许分享
    /**
     * Starts true; the first onSharePage call from the page sets it to false, after which
     * prepareShare asks the page for share data per platform and onAction reports share results
     * back to the page.
     */
    private boolean shareEnabled = true;
    /**
     * Set by onReceivedError, cleared by onPageStarted and read by onPageFinished to choose
     * between the error layout and the page layout.
     */
    boolean loadFailed = false;
    /**
     * Both reload fields are written by onOpenChargeClick; runReloadScript only runs reloadJsName
     * when this is "1".
     */
    private String reloadFlag = "0";           // 交易头冲值是否需要重新加载script
    private String reloadJsName = "'";         //交易头冲值 要执行的script name
    /**
     * Request codes that let onActivityResult tell login returns from recharge returns for the
     * gold and diamond flows.
     */
    protected int REQUEST_GOLD_LOGIN = 10101;
    protected int REQUEST_DIAMOND_LOGIN = 10102;
    protected int REQUEST_GOLD_RECHARGE = 10103;      // 交易头冲值页
    protected int REQUEST_DIAMOND_RECHARGE = 10104;
    /**
     * Set to true in onCreate and cleared by showSource once the page body has content, so a
     * download opened externally finishes this activity only while the page has shown nothing.
     */
    private boolean canFinishOnDownload;
    /**
     * Title given by the opener; when non-empty it wins over pageTitle in the menu and is put back
     * on the title bar when going back to the first history entry.
     */
    private String originalTitle;

    /**
     * Builds the overflow menu anchored to the tapped view and trims its items by title, using
     * originalTitle when set and pageTitle otherwise.
     */
    protected void showPopupMenu(View view) {
        final PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_webview, popup.getMenu());
        String title = "";
        if (!TextUtils.isEmpty(originalTitle)) {
            title = originalTitle;
        } else {
            title = pageTitle;
        }

        // 让三级菜单不显示"浏览器打开"菜单
        try {
            // For these shop and event titles the open-in-browser item is removed; the four shop
            // titles also lose the share item. Example: "赛事" keeps share and drops only
            // menu_third_web, while "商城" drops both.
            if ("商城".equals(title) || "兑换大厅".equals(title) || "占卜".equals(title) || "赛事".equals(title)
                    || "我的兑换".equals(title) || "掌豆商城".equals(title)) {
                if ("占卜".equals(title) || "赛事".equals(title)) {
                    popup.getMenu().removeItem(R.id.menu_third_web);
                }
                if ("商城".equals(title) || "兑换大厅".equals(title) || "我的兑换".equals(title) || "掌豆商城".equals(title)) {
                    popup.getMenu().removeItem(R.id.menu_third_web);
                    popup.getMenu().removeItem(R.id.menu_share_web);
                }
            }

            if (!allowShare) {
                popup.getMenu().removeItem(R.id.menu_share_web);
            }

            // setForceShowIcon is only reachable through the support PopupMenu's private mPopup
            // helper, read here by reflection; any failure in this block is logged and the menu is
            // still shown.
            Field field = popup.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            MenuPopupHelper mHelper = (MenuPopupHelper) field.get(popup);
            popup.setOnMenuItemClickListener(menuItemClickListener);
            mHelper.setForceShowIcon(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        popup.show();
    }

    /**
     * Refresh reloads currentUrl and shows the page layout again, share prepares and opens the
     * share menu, and the third item hands currentUrl to an external app; only refresh and share
     * report the click as consumed.
     */
    PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean consumed = false;
            int itemId = item.getItemId();
            if (itemId == R.id.menu_refresh) {
                findViewById(R.id.web_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.web_failed_load).setVisibility(View.GONE);
                // Forces the reload to go to the network instead of serving a cached copy of a
                // failed or stale page.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.loadUrl(currentUrl);

                consumed = true;
            } else if (itemId == R.id.menu_share_web) {
                prepareShare();
                shareDialog.showMenu();
                consumed = true;
            } else if (itemId == R.id.menu_third_web) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(currentUrl));
                    // Started from BaseActivity.getTopActivity(); a missing handler or other
                    // failure is only logged.
                    ActivityNavigator.startActivity(BaseActivity.getTopActivity(), intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return consumed;
        }
    };

    private ShareFeedback shareHelper;

    /**
     * Share result callback. When the page drove the share (shareEnabled false), the platform and
     * action names are first pushed back to the page; the ShareFeedback is created on first use
     * and reused to show the result.
     */
    @Override
    public void onAction(ShareEnum.ActionType actionType,
                              ShareEnum.PlatformType platformType) {
        if (!shareEnabled) {
            JSCallHelper.pushShareInfo(webView, platformType.name(), actionType.name());
        }

        if (shareHelper == null) {
            shareHelper = new ShareFeedback();
        }
        shareHelper.showResult(this, actionType, platformType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up before readIntentExtras because it writes the title into titleView,
        // and initWebView must finish before the final loadUrl.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_web_view);
        commonHelper = new CommonHelper(this);
        shareDialog = new ShareDispatcher(this);
        gameBanner = findViewById(R.id.game_banner);
        videoContainer = (FrameLayout) findViewById(R.id.video_view);
        webView = (WebView) findViewById(R.id.alb_detail);
        progressBar = (ProgressBar) findViewById(R.id.progress_webview);
        titleView = (TextView) findViewById(R.id.title);
        closeButton = (TextView) findViewById(R.id.close);
        // Stays hidden until onPageFinished finds page history to go back to.
        closeButton.setVisibility(View.GONE);
        readIntentExtras();
        initWebView();
        hideActionBar();

        gameBanner.setVisibility(View.VISIBLE);
        canFinishOnDownload = true;
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after readIntentExtras so both the showMenu extra and the title set from the intent
        // are taken into account.
        setupRightMenu();
        titleView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Tapping the title steps back through page history when possible and online,
                // otherwise closes. Example: on the second page with a normal first page, backStep
                // is -1 and the WebView goes back one entry; with no history it is 0 and the
                // activity finishes.
                int backStep = getBackStep(true);
                if (backStep < 0 && NetworkUtils.isNetworkAvailable(WebViewActivity.this)) {
                    webView.goBackOrForward(backStep);
                } else {
                    WebViewActivity.this.finish();
                }
            }
        });
        // url is empty or null when the intent carried no URL; then nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 右边更多菜单显示
     */
    private void setupRightMenu() {
        // The menu button is hidden when the title reads "疯狂猜拳" or the intent asked for no menu;
        // otherwise it opens showPopupMenu.
        TextView titleText = (TextView) findViewById(R.id.title);
        if (titleText != null) {
            if ("疯狂猜拳".equals(titleText.getText().toString())) {
                showMenu = false;
            }
        }
        if (showMenu) {
            findViewById(R.id.right_menu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(v);
                }
            });
        } else {
            findViewById(R.id.right_menu).setVisibility(View.GONE);
        }
    }

    /**
     * 分享通用操作
     */
    private void prepareShare() {
        // Only after the page has taken over sharing: picking a platform stores it in jsCallback
        // and asks the page for share data, and the page's reply arrives in onSharePage, which
        // clears this listener and shares with the stored platform.
        if (!shareEnabled) {
            shareDialog.getMenu().setPlatformListener(new ShareMenu.PlatformListener() {
                @Override
                public void onPlatformSelected(ShareEnum.PlatformType platformType) {
                    jsCallback.mPlatformType = platformType;
                    JSCallHelper.fetchShareInfo(webView, platformType.name());
                }
            });
        }
    }

    /**
     * Launch URL after appendUrlParams; also the fallback site in getShareData.
     */
    private String url = "";
    /**
     * Volatile because the WebView callbacks write it while getPageUrl reads it from the
     * JavaScript bridge thread.
     */
    private volatile String currentUrl = "";

    /**
     * 判断url是否改变
     */
    public boolean isUrlChanged(String pageUrl) {
        return !("http://" + pageUrl).equals(currentUrl);
    }

    /**
     * Whether the page's own title may replace the title bar's: only when the opener gave none.
     */
    boolean shouldShowTitle(String title) {
        return TextUtils.isEmpty(originalTitle);
    }

    /**
     * Bridge object exposed to page script as "androidInterface"; the hook methods return 0 on
     * success and -2 when the needed input is missing.
     */
    private class JSCallback extends JSCallHelper_new {
        /**
         * Platform picked in prepareShare's listener before the page's share data arrives.
         */
        ShareEnum.PlatformType mPlatformType;
        /**
         * Share data sent by the page; while null, getShareData falls back to the page title and
         * launch URL.
         */
        ShareBaseBean mShareBaseBean = null;

        public JSCallback(Context context, WebView webView) {
            super(context, webView);
            mJsCallFeatureType = JSCallFeature.FeatureType.TYPE_WEB_PLAY;
        }

        @Override
        protected String getPageUrl() {
            return currentUrl;
        }

        @Override
        protected int onModifyPageTitle(String pageTitle) {
            // Title changes are posted to handler2 as message 3 because bridge calls do not run on
            // the main thread.
            handler2.obtainMessage(3, pageTitle).sendToTarget();
            return 0;
        }

        @JavascriptInterface
        public void showSource(String html) {
            if (!TextUtils.isEmpty(html)) {
                canFinishOnDownload = false;
            }
        }

        @JavascriptInterface
        public void pagetitle(String pagetitle) {
            handler2.obtainMessage(3, pagetitle).sendToTarget();
        }

        @Override
        protected int onSharePage(ShareBaseBean shareBaseBean) {
            int iRet = 0;
            shareEnabled = false;
            if (shareBaseBean == null) {
                iRet = -2;
            } else {
                mShareBaseBean = shareBaseBean;
                shareDialog.getMenu().setPlatformListener(null);
                shareDialog.shareViaMenu(mPlatformType);
            }
            return iRet;
        }

        @Override
        protected int onImageClick(JSONObject json) {
            int iRet = 0;
            String urlStr = json.getString("url");
            if (TextUtils.isEmpty(urlStr)) {
                iRet = -2;
            } else {
                ArrayList<UrlsBean> list = new ArrayList<UrlsBean>();
                UrlsBean urlBean = new UrlsBean();
                urlBean.setUrl(urlStr);
                list.add(urlBean);
                Bundle args = new Bundle();
                args.putParcelableArrayList("key_urls", list);
                args.putInt("key_current_pos", 0);
                AppContext.getInstance().getActivityRouter().startSecondaryRoute(WebViewActivity.this, 7, args);
            }
            return iRet;
        }

        // 表情tag转化
        @Override
        protected int onExpressionExchange(JSONObject json) {
            // Drops the expression data cached in AppContext; the json argument is not read.
            AppContext.expressionCache = null;
            return 0;
        }

        // 交易头冲值打开交易页或交易冲值页
        @Override
        protected int onOpenChargeClick(JSONObject json) {
            int iRet = 0;
            if (json == null) {
                iRet = -2;
            } else {
                String chargeType = json.getString("chargeType");
                reloadFlag = json.getString("isReload");
                reloadJsName = json.getString("jsReloadName");
                if ("diamond".equals(chargeType)) {
                    if (AppContext.getInstance().getUserManager().isLoggedIn()) {
                        ActivityNavigator.startActivityForResult(WebViewActivity.this,
                                "com.evvenix.wallet.wallet.diamond.DiamondRechargeActivity",
                                new Bundle(), REQUEST_DIAMOND_RECHARGE);
                    } else {
                        AppContext.getInstance().getActivityRouter().startSecondaryRouteForResult(WebViewActivity.this, 0, null, REQUEST_DIAMOND_LOGIN);
                    }
                } else if ("gold".equals(chargeType)) {
                    if (AppContext.getInstance().getUserManager().isLoggedIn()) {
                        ActivityNavigator.startActivityForResult(WebViewActivity.this,
                                "com.evvenix.wallet.wallet.gold.GoldRechargeActivity",
                                new Bundle(), REQUEST_GOLD_RECHARGE);
                    } else {
                        AppContext.getInstance().getActivityRouter().startSecondaryRouteForResult(WebViewActivity.this, 0, null, REQUEST_GOLD_LOGIN);
                    }
                }
            }
            return iRet;
        }
    }

    /**
     * From Lollipop on mixed content is blocked by default, so compatibility mode is set there;
     * older versions are left as they are. Called again on every overridden navigation.
     */
    private void allowMixedContent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    // 允许第三方Cookies
    public final void disablePermanentMenuKey() {
        // Enables third-party cookies for this WebView; the API exists from Lollipop, and older
        // versions accept them by default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager mgr = CookieManager.getInstance();
            mgr.setAcceptThirdPartyCookies(webView, true);
        }
    }

    // 初始化webview的功能
    private void initWebView() {
        // Configures settings, clients, user agent, JavaScript and the bridge; all of it must be
        // in place before onCreate's first loadUrl.
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Network images are held back during load and released when progress reaches 90 or the
        // page finishes.
        webView.getSettings().setBlockNetworkImage(true);

        WebSettings setting = webView.getSettings();
        setting.setBuiltInZoomControls(true);// 设置缩放按钮
        setting.setSupportZoom(true);// 设置支持缩放
        setting.setDisplayZoomControls(false);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);

        // 启用DOM存储
        setting.setDomStorageEnabled(true);
        // 允许第三方Cookies
        disablePermanentMenuKey();

        // 允许混合加载内容
        allowMixedContent();

        // 网页选择文件时打开图片选择页
        chromeClient = new CustomWebChromeClient() {
            // Not part of the public WebChromeClient API, so it carries no @Override; WebView
            // versions before Lollipop look this method up by name.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                WebViewActivity.this.openFileChooser(uploadMsg, null, acceptType);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                WebViewActivity.this.openFileChooser(null, filePathCallback, WebViewActivity.this.acceptType);
                return true;
            }
        };
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new CustomWebViewClient());
        // 自己加入user agent
        String userAgent = webView.getSettings().getUserAgentString();
        // The app's version information is appended to the WebView's default user agent.
        String mCustomUserAgent = AndroidDeviceUtils
                .appendAppVersionInfo(this, userAgent);
        webView.getSettings().setUserAgentString(mCustomUserAgent);

        // 设置webview支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setDownloadListener(new FileDownloadListener());
        jsCallback = new JSCallback(this, webView);
        // The name must match window.androidInterface in the scripts injected by the two clients.
        webView.addJavascriptInterface(jsCallback, "androidInterface");
    }

    /**
     * After each page load, asks the page for its share data for the "WX_FRIEND" platform.
     */
    private void fetchWeChatShareInfo() {
        JSCallHelper.fetchShareInfo(webView, "WX_FRIEND");
    }

    /**
     * At most one pending callback of each kind; openFileChooser answers the old one before
     * storing a new one.
     */
    protected ValueCallback<Uri> filePathCallback;
    protected ValueCallback<Uri[]> filePathCallbacks;
    protected int REQUEST_PICK_IMAGE = 51426;
    protected String acceptType = "*/*";

    /**
     * Answers any earlier pending callback with null so no page request is left waiting, stores
     * the new pair (one of them is null depending on the caller) and opens the picture picker; any
     * Throwable is logged.
     */
    @SuppressLint("NewApi")
    protected void openFileChooser(ValueCallback<Uri> uploadMsg,
                                   ValueCallback<Uri[]> filePathCallbacks, String acceptType) {
        try {
            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(null);
            }
            this.filePathCallback = uploadMsg;

            if (this.filePathCallbacks != null) {
                this.filePathCallbacks.onReceiveValue(null);
            }
            this.filePathCallbacks = filePathCallbacks;
            ActivityNavigator.startActivityForResult(this,
                    "com.evvenix.module.user.ui.activity.SelectPicPopupWindow", new Bundle(),
                    REQUEST_PICK_IMAGE);

        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * "url" wins over "VIEWTEMPLET_PARAM_WEBURL". titleView and titleText are the same R.id.title
     * view, so a "title" extra replaces the shown text while pageTitle and originalTitle keep the
     * VIEWTEMPLET_PARAM_TITLE value.
     */
    private void readIntentExtras() {

        TextView titleText = (TextView) findViewById(R.id.title);
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            Bundle bundle = this.getIntent().getExtras();

            url = bundle.getString("url");
            if (TextUtils.isEmpty(url)) {
                url = bundle.getString("VIEWTEMPLET_PARAM_WEBURL");
            }

            // 给url拼上token、user_id和appName
            appendUrlParams();

            pageTitle = bundle.getString("VIEWTEMPLET_PARAM_TITLE");
            originalTitle = pageTitle;

            if (!TextUtils.isEmpty(pageTitle)) {
                titleView.setText(pageTitle);
            }

            String title = bundle.getString("title");
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }

            showMenu = bundle.getBoolean(SHOW_MENU_EXTRA, true);
            // Seeds currentUrl with the full URL, parameters included, so refresh and getPageUrl
            // work before the first page finishes.
            currentUrl = this.url;
        }

    }

    /**
     * 给URL拼上token、user_id和appName参数. token and user_id go only to the app's own servers.
     */
    private void appendUrlParams() {
        if (!TextUtils.isEmpty(AppContext.getInstance().getUserManager().getValidToken())
                && !TextUtils.isEmpty(url) && UrlConfig.isOwnHost(url)) {
            if (url.contains("?")) {
                url += "&token=" + AppContext.getInstance().getUserManager().getValidToken();
            } else {
                url += "?token=" + AppContext.getInstance().getUserManager().getValidToken();
            }
        }

        if (!TextUtils.isEmpty(AppContext.getInstance().getUserManager().getValidUserId())
                && !TextUtils.isEmpty(url) && UrlConfig.isOwnHost(url)) {
            if (url.contains("?")) {
                url += "&user_id=" + AppContext.getInstance().getUserManager().getValidUserId();
            } else {
                url += "?user_id=" + AppContext.getInstance().getUserManager().getValidUserId();
            }
        }

        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url += "&appName" + "=" + AppConfig.appName;
            } else {
                url += "?appName" + "=" + AppConfig.appName;
            }
        }
    }

    /**
     * Pauses the WebView together with the activity and resumes it in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * 选图、登录和充值页面返回后的回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE) {
            Uri[] afp = null;
            if (data != null) {// 选择了图片
                String path = data.getStringExtra("CROP_IMAGE_URL");
                try {
                    File afile = new File(path);
                    String localPath = (path + ".jpg");
                    afile.renameTo(new File(localPath));
                    afp = new Uri[]{Uri.parse("file://" + localPath)};
                } catch (Exception e) {
                }
                if (afp != null) {
                    // Only one callback is answered, the single-URI one first, and it is cleared
                    // afterwards.
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(afp[0]);
                        filePathCallback = null;
                    } else if (filePathCallbacks != null) {
                        filePathCallbacks.onReceiveValue(afp);
                        filePathCallbacks = null;
                    }
                }
            } else {// 取消选择图片
                // A cancelled pick answers null so the page's file input is released.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                } else if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                    filePathCallbacks = null;
                }
            }
        } else if (requestCode == 801) {
            // 登录成功后通知页面
            if (AppContext.getInstance().getUserManager().isLoggedIn()) {
                // For request code 801 the page's jsLoginCallback runs when the user is now logged
                // in, and JS call listeners get 0 for logged in or -1 otherwise.
                webView.loadUrl("javascript:jsLoginCallback()");
            }
            // 通知登陆结果
            int iResult = AppContext.getInstance().getUserManager().isLoggedIn() ? 0 : -1;
            JSCallHelper_new.notifyJSCallListener(JSCallHelper_new.JSCallType.NATIVE_LOGIN, null, iResult);
        } else if (requestCode == REQUEST_DIAMOND_LOGIN) {
            // After the diamond or gold login returns, the matching route (16 or 17) opens only if
            // login succeeded; a cancelled login opens nothing.
            if (AppContext.getInstance().getUserManager().isLoggedIn()) {
                AppContext.getInstance().getActivityRouter().startSecondaryRoute(WebViewActivity.this, 16, null);
            }
        } else if (requestCode == REQUEST_GOLD_LOGIN) {
            if (AppContext.getInstance().getUserManager().isLoggedIn()) {
                AppContext.getInstance().getActivityRouter().startSecondaryRoute(WebViewActivity.this, 17, null);
            }
        } else if (requestCode == REQUEST_GOLD_RECHARGE) {
            // Both recharge returns run the page's reload script whatever the result code.
            runReloadScript();
        } else if (requestCode == REQUEST_DIAMOND_RECHARGE) {
            runReloadScript();
        }
    }

    /**
     * Runs reloadJsName as a javascript: URL only when reloadFlag is "1". Example: isReload "1"
     * and jsReloadName "refresh()" load "javascript:refresh()".
     */
    private void runReloadScript() {
        if ("1".equals(reloadFlag)) {
            webView.loadUrl("javascript:" + reloadJsName);
        }
    }

    /**
     * Lines are joined without separators, so "a\nb" reads as "ab"; an empty asset gives "" and
     * any failure gives null.
     */
    public String readAssetFile(String fileStr) {
        String result = null;
        try {
            InputStreamReader sr = new InputStreamReader(getResources().getAssets().open(fileStr));
            BufferedReader br = new BufferedReader(sr);
            String line;
            result = "";
            while ((line = br.readLine()) != null) {
                result += line;
            }
            if (br != null)
                br.close();
            if (sr != null)
                sr.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    /**
     * 隐藏自定义显示视图
     */
    public void hideCustomView() {
        // Delegates to the chrome client, which returns at once when no full-screen view is shown.
        chromeClient.onHideCustomView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the banner and sets full screen; portrait shows the banner and clears
        // full screen; other orientations change nothing.
        Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("webview", "   现在是横屏1");
            gameBanner.setVisibility(View.GONE);
            // 设置全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("webview", "   现在是竖屏1");
            gameBanner.setVisibility(View.VISIBLE);
            // 取消全屏设置
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Message 1 swaps in the error layout and message 3 sets the title from msg.obj; created with
     * the activity on the main thread, so handleMessage runs there.
     */
    protected Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    findViewById(R.id.web_layout).setVisibility(View.GONE);
                    findViewById(R.id.web_failed_load).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    TextView mTextView = (TextView) findViewById(R.id.title);
                    if (mTextView != null) {
                        mTextView.setText((CharSequence) (msg.obj));
                    }
            }
        }
    };

    /**
     * Boolean intent extra read in readIntentExtras; missing means the menu is shown.
     */
    public static final String SHOW_MENU_EXTRA = "IS_SHOW_MENU";

    @Override
    public void onDestroy() {
        // The WebView is torn down and pending handler messages removed before super.onDestroy, so
        // no queued message touches views afterwards.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        handler2.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a full-screen video, then steps back through page history when online,
        // and only then finishes. Other keys go to the superclass; the result is true when the
        // video or history consumed the key.
        boolean result = true;
        if (isCustomViewShowing() && keyCode == KeyEvent.KEYCODE_BACK) {
            hideCustomView();
        } else {
            int backStep = getBackStep(true);
            if (keyCode == KeyEvent.KEYCODE_BACK && backStep < 0 && NetworkUtils.isNetworkAvailable(this)) {
                webView.goBackOrForward(backStep);
            } else {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                result = super.onKeyDown(keyCode, event);
            }
        }
        return result;
    }

    /**
     * 判断可否返回
     * -1返回，-2跳过出错页返回，0不可back
     */
    private int getBackStep(boolean changeTitle) {
        int result = -1;
        WebBackForwardList backList = webView.copyBackForwardList();
        int current = backList.getCurrentIndex();
        int back = current - 1;
        if (back < 0) {
            result = 0;
        } else {
            // Returning to the first entry puts the opener's title back on the title bar.
            if (changeTitle && 1 == backList.getCurrentIndex() && !TextUtils.isEmpty(originalTitle)) {
                titleView.setText(originalTitle);
            }
            if (backList.getItemAtIndex(back).getUrl().contains(URLEncoder.encode("您的网络有问题"))) {
                result = -2;
            } else {
                result = -1;
            }
            if (!webView.canGoBackOrForward(result)) {
                result = 0;
            }
        }
        return result;
    }

    private class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // APK links go to the download helper, which is told whether this activity may finish
            // afterwards.
            if (!TextUtils.isEmpty(url) && url.endsWith(APK_SUFFIX)) {
                AppContext.getInstance().getDownloadHelper().download(WebViewActivity.this, url, "", canFinishOnDownload);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    WebViewActivity.this.startActivity(intent);
                    // The 200 ms delay gives the external viewer time to start before this
                    // activity finishes, which only happens while the page has shown no content.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (canFinishOnDownload) {
                                finish();
                            }
                        }
                    }, 200);
                } catch (Exception ex) {
                    // Reached when no app can open the link.
                    ToastUtil.showShort(WebViewActivity.this, "无可用浏览器，请下载后重试");
                    ex.printStackTrace();
                }
            }
        }
    }

    public class CustomWebChromeClient extends WebChromeClient {
        private Bitmap bitmap;
        private View loadingView;

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Forces landscape and full screen and hides the page and banner before the check
            // below, so a second request leaves these hidden while the first view keeps playing.
            WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // 设置全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            WebViewActivity.this.webView.setVisibility(View.GONE);
            WebViewActivity.this.gameBanner.setVisibility(View.GONE);

            // 已有自定义视图时，直接结束新的视图
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            WebViewActivity.this.videoContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            WebViewActivity.this.videoContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            if (customView == null) {// 不是全屏播放状态
                return;
            }
            WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customView.setVisibility(View.GONE);
            WebViewActivity.this.videoContainer.removeView(customView);
            customView = null;
            WebViewActivity.this.videoContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            WebViewActivity.this.webView.setVisibility(View.VISIBLE);
            WebViewActivity.this.gameBanner.setVisibility(View.VISIBLE);

            // 取消全屏设置
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once on first request and reused for later videos.
            if (loadingView == null) {
                LayoutInflater inflater = LayoutInflater.from(WebViewActivity.this);
                loadingView = inflater.inflate(R.layout.loading, null);
            }
            return loadingView;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtils.debug("newProgress", "" + newProgress);
            WebViewActivity.this.progressBar.setProgress(newProgress);
            if (newProgress >= 90) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WebViewActivity.this.progressBar.setVisibility(View.GONE);
                    }
                }, 200);
                view.loadUrl("javascript:window.androidInterface.showSource(document.getElementsByTagName('body')[0].innerHTML);");
                if (webView != null && webView.getSettings() != null) {
                    webView.getSettings().setBlockNetworkImage(false);

                }
            }
        }
    }

    class CustomWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            view.stopLoading();
            view.clearView();

            Message msg = handler2.obtainMessage();
            msg.what = 1;
            if (-10 != errorCode) {
                handler2.sendMessage(msg);
            }
            loadFailed = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = true;
            allowMixedContent();
            if (!WebViewActivity.this.isFinishing()) {
                if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent();
                        intent.setData(uri);
                        WebViewActivity.this.startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        result = false;
                    }
                } else {
                    currentUrl = url;
                    result = false;
                }
            }
            return result;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (WebViewActivity.this.isFinishing()) {
                return;
            }

            //页面加载完成，请求微信分享信息
            fetchWeChatShareInfo();

            if (getBackStep(false) < 0) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }

            if (!loadFailed) {
                currentUrl = url;
                loadFailed = false;
            }

            webView.requestFocus();
            webView.postInvalidate();
            webView.getSettings().setBlockNetworkImage(false);

            if (loadFailed) {
                findViewById(R.id.web_failed_load).setVisibility(View.VISIBLE);
                findViewById(R.id.web_layout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.web_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.web_failed_load).setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
            // Injected after each finished load so showSource sees the final body.
            view.loadUrl("javascript:window.androidInterface.showSource(document.getElementsByTagName('body')[0].innerHTML);");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the load.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Resets the failure flag for each new navigation and shows the progress bar.
            loadFailed = false;
            progressBar.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public ShareContent getShareData(ShareEnum.PlatformType platformType) {
        /*分享内容，分享到平台从此构造*/
        ShareContent shareContent = new ShareContent();
        // Decoded on every call but only used when no image link is available.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        if (jsCallback.mShareBaseBean == null) {
            if (!TextUtils.isEmpty(pageTitle)) {
                shareContent.setTitleUrl(pageTitle);
            } else {
                shareContent.setTitleUrl(getResources().getString(R.string.share_title));
            }
            shareContent.setText(getResources().getString(R.string.share_text));
            shareContent.setSite(url);
            shareContent.setSiteUrl(url);
            shareContent.setImage(icon);
        } else {
            shareContent.setTitleUrl(jsCallback.mShareBaseBean.getTitle());
            shareContent.setText(jsCallback.mShareBaseBean.getDesc());
            shareContent.setSite(jsCallback.mShareBaseBean.getUrl());
            shareContent.setSiteUrl(jsCallback.mShareBaseBean.getUrl());
            if (TextUtils.isEmpty(jsCallback.mShareBaseBean.getImgLink())) {
                shareContent.setImage(icon);
            } else {
                shareContent.setTitle(jsCallback.mShareBaseBean.getImgLink());
            }
            // 新浪微博的分享文字使用标题
            if ("SINA_WEIBO".equals(platformType.name())) {
                shareContent.setText(jsCallback.mShareBaseBean.getTitle());
            }

        }
        // Comment and image path are set the same way in both branches.
        shareContent.setComment("快上车");
        shareContent.setImagePath("http://www.share-site.example");
        return shareContent;
    }
}
