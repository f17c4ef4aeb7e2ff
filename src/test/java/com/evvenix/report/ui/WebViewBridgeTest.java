package com.evvenix.report.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.base.AppContext;
import com.evvenix.bean.UserBean;
import com.evvenix.report.R;
import com.evvenix.ui.BaseApplication;
import com.evvenix.ui.JSCallHelper_new;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** The page loads with the user's token and id, and the bridge answers nativeGetData through the callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WebViewBridgeTest {

    /** User 42 (token tok-42, 小明) logged in, the page at url opened. */
    private static ShadowWebView openLoggedIn(String url) {
        UserBean.UserMasterBean user = new UserBean.UserMasterBean();
        user.setUser_id("42");
        user.setToken("tok-42");
        user.setNickname("小明");
        AppContext.getInstance().getUserManager().setUserMaster(user);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.alb_detail));
    }

    @Test
    public void bridgeReturnsTheUsersDataToThePageCallback() {
        ShadowWebView webView = openLoggedIn("http://127.0.0.1:8090/static/page.html");
        assertTrue(webView.getLastLoadedUrl().contains("token=tok-42"));
        assertTrue(webView.getLastLoadedUrl().contains("user_id=42"));

        JSCallHelper_new bridge = (JSCallHelper_new) webView.getJavascriptInterface("androidInterface");
        bridge.nativeGetData("{\"From\":\"evvenixJSSDK\",\"CallbackMethodName\":\"onData\"}");
        shadowOf(Looper.getMainLooper()).idle();

        String call = webView.getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:onData('"));
        JSONObject data = JSON.parseObject(call.substring("javascript:onData('".length(), call.indexOf("','")));
        assertEquals("42", data.getString("userId"));
        assertEquals("tok-42", data.getString("token"));
        assertEquals("小明", data.getString("nickname"));
    }

    @Test
    public void anotherSitesPageGetsNeitherTheTokenNorTheUsersData() {
        ShadowWebView webView = openLoggedIn("http://example.org/page.html");
        assertFalse(webView.getLastLoadedUrl().contains("tok-42"));

        JSCallHelper_new bridge = (JSCallHelper_new) webView.getJavascriptInterface("androidInterface");
        bridge.nativeGetData("{\"From\":\"evvenixJSSDK\",\"CallbackMethodName\":\"onData\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(webView.getLastLoadedUrl(), webView.getLastLoadedUrl().startsWith("javascript:onData('0','1'"));
        assertEquals("{}", bridge.getData(null));
    }

    @Test
    public void aPageLoadedAfterAFailedOneIsShown() {
        String url = "http://127.0.0.1:8090/static/page.html";
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url)).setup().get();
        WebView view = (WebView) activity.findViewById(R.id.alb_detail);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // Offline: the page fails and the error layout shows.
        client.onPageStarted(view, url, null);
        client.onReceivedError(view, -2, "net::ERR_INTERNET_DISCONNECTED", url);
        client.onPageFinished(view, url);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_failed_load).getVisibility());

        // Loaded again once online: the page shows instead.
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.web_failed_load).getVisibility());
    }
}
