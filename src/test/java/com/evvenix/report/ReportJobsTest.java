package com.evvenix.report;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evvenix.bean.BaseBean;
import com.evvenix.report.net.PromotionReportDao;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.CheckClockManager;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

/** The promotion download report, the icon shown by type from remote config, and the reader SDK set-up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ReportJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiServer.startDefault();
        server.reset();
        new CheckClockManager(context);
        CheckClockManager.saveDiffTime(context, 0);
    }

    @Test
    public void promotionDownloadIsReportedAndTheReplyDelivered() throws Exception {
        final List<String> events = new ArrayList<>();
        PromotionReportDao dao = new PromotionReportDao();
        dao.setContext(context);
        dao.setListener(new ResponseCallback() {
            @Override
            public void onStatusCode(int statusCode) {
                events.add("start " + statusCode);
            }

            @Override
            public void onBeanResult(int statusCode, BaseBean bean) {
                events.add("success " + statusCode + " " + bean.getCode());
            }

            @Override
            public void onFailure(VolleyError error, int statusCode) {
                events.add("error " + statusCode);
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("params[id]", "42");
        dao.reportPromotionDownload(5, params);
        MainLooperWaiter.until(() -> events.size() == 2);

        assertEquals("[start 5, success 5 200]", events.toString());
        Map<String, String> sent = server.requests("report.add").get(0);
        assertEquals("promotionDownloadConfirm", sent.get("params[type]"));
        assertEquals("ad", sent.get("params[module]"));
        assertEquals("42", sent.get("params[id]"));
    }

    @Test
    public void iconOfAConfiguredTypeIsShownAndTypeZeroHidden() throws Exception {
        UcmManager.getInstance().init(context);
        MainLooperWaiter.until(() -> UcmManager.getInstance().getConfig("g_config_icon_url") != null);
        final ImageView icon = new ImageView(context);
        icon.setVisibility(View.GONE);

        IconLoader.getInstance().displayIcon(context, "1", icon);
        MainLooperWaiter.until(() -> icon.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, icon.getVisibility());

        IconLoader.getInstance().displayIcon(context, "0", icon);
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void readerSdkIsConfiguredWithTheAppsScreens() throws Exception {
        ReaderSdkHelper.initSdk(context);

        Object sdk = field(ReaderSdkHelper.class, null, "sdk");
        assertEquals("com.evvenix.module.user.account.WoquBlankLoginActivity",
                field(sdk.getClass(), sdk, "loginActivity"));
        assertEquals("com.evvenix.wallet.ui.activity.OpenSdkRechargeActivity",
                field(sdk.getClass(), sdk, "rechargeActivity"));
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
