package com.evvenix.support.component.volley.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.cache.CacheDao;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

/** A DAO request through the request queue against the stand-in server, reported to the DAO's listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GameDaoTest {
    private final List<String> events = new ArrayList<>();
    private final List<BaseBean> beans = new ArrayList<>();
    private ApiServer server;
    private Context context;
    private GameDao dao;

    @Before
    public void setUp() {
        server = ApiServer.startDefault();
        server.reset();
        context = RuntimeEnvironment.getApplication();
        new CheckClockManager(context);
        CheckClockManager.saveDiffTime(context, 0);
        dao = new GameDao(context);
        dao.setListener(new ResponseCallback() {
            @Override
            public void onStatusCode(int statusCode) {
                events.add("start " + statusCode);
            }

            @Override
            public void onBeanResult(int statusCode, BaseBean baseBean) {
                events.add("success " + statusCode);
                beans.add(baseBean);
            }

            @Override
            public void onFailure(VolleyError error, int statusCode) {
                events.add("error " + statusCode + " " + error.getmErrorCode());
            }
        });
    }

    @Test
    public void signedRequestDeliversTheBeanAfterTheStart() throws Exception {
        dao.getHeroAdvertList(new HashMap<String, String>(), 7, false, "ads");
        MainLooperWaiter.until(() -> events.size() == 2);

        assertEquals("[start 7, success 7]", events.toString());
        assertEquals(2, ((AdvertDataBean) beans.get(0)).getData().getList().size());
        Map<String, String> sent = server.requests("ad.list").get(0);
        for (String key : new String[]{"apiVersion", "game", "os", "osVersion", "userId", "userToken",
                "deviceId", "time", "platform", "platformVersion"}) {
            assertTrue(key, sent.containsKey(key));
        }
        assertEquals("bus", sent.get("game"));
        assertTrue(sent.get("sign").matches("[0-9a-f]{32}"));
    }

    @Test
    public void serverErrorCodeReachesTheErrorPathAndA1021CorrectsTheClock() throws Exception {
        CheckClockManager.saveDiffTime(context, 3600);
        dao.getHeroAdvertList(new HashMap<String, String>(), 8, false, "ads");
        MainLooperWaiter.until(() -> events.size() == 2);

        assertEquals("[start 8, error 8 1021]", events.toString());
        assertTrue(Math.abs(CheckClockManager.getSpDiffTime(context)) <= 2);
        assertTrue(Math.abs(CheckClockManager.getRightTime() - System.currentTimeMillis() / 1000) <= 2);
    }

    @Test
    public void cachedReplyIsServedWithinItsCacheTimeUntilTheCacheIsCleared() throws Exception {
        dao.getHeroAdvertList(new HashMap<String, String>(), 1, true, "ads");
        MainLooperWaiter.until(() -> beans.size() == 1);
        dao.getHeroAdvertList(new HashMap<String, String>(), 2, true, "ads");
        MainLooperWaiter.until(() -> beans.size() == 2);
        assertEquals(1, server.requests("ad.list").size());
        assertEquals(2, ((AdvertDataBean) beans.get(1)).getData().getList().size());

        CacheDao.clearCache(context);
        dao.getHeroAdvertList(new HashMap<String, String>(), 3, true, "ads");
        MainLooperWaiter.until(() -> beans.size() == 3);
        assertEquals(2, server.requests("ad.list").size());
    }
}
