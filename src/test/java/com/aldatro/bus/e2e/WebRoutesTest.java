package com.aldatro.bus.e2e;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.WebView;

import com.aldatro.bus.ProgramRunner;
import com.aldatro.bus.R;
import com.aldatro.bus.ui.activity.MainActivity;
import com.evvenix.base.AppContext;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.ui.JSCallHelper_new;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The web page routes the app registers at start: 2 opens a page with its url, the page's links open pages and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WebRoutesTest {

    @Test
    public void routeTwoOpensThePageWhoseLinksOpenAnotherPageAndTheMainScreen() {
        MainActivity main = ProgramRunner.start();
        Bundle page = new Bundle();
        page.putString("url", "http://127.0.0.1:8090/static/page.html");
        AppContext.getInstance().getActivityRouter().startSecondaryRoute(main, 2, page);
        WebViewActivity web = ProgramRunner.next(main);
        assertEquals("http://127.0.0.1:8090/static/page.html", urlOf(web).split("\\?")[0]);

        JSCallHelper_new bridge = (JSCallHelper_new) shadowOf((WebView) web.findViewById(R.id.alb_detail))
                .getJavascriptInterface("androidInterface");
        click(bridge, "{\"dataType\":\"openInner\",\"url\":\"http://127.0.0.1:8090/static/other.html\"}");
        WebViewActivity other = ProgramRunner.next(web);
        assertEquals("http://127.0.0.1:8090/static/other.html", urlOf(other).split("\\?")[0]);

        click(bridge, "{\"dataType\":\"openLive\",\"dataId\":\"0\"}");
        assertEquals(MainActivity.class, ProgramRunner.next(web).getClass());
    }

    private static void click(JSCallHelper_new bridge, String params) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        try {
            Thread.sleep(650);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        bridge.nativeOnItemClick("{\"From\":\"evvenixJSSDK\",\"CallbackMethodName\":\"onClick\",\"ParamList\":" + params + "}");
        ShadowLooper.idleMainLooper();
    }

    private static String urlOf(WebViewActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.alb_detail)).getLastLoadedUrl();
    }
}
