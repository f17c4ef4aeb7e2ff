package com.evvenix.report.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evvenix.AppConfig;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.IntegerBean;
import com.evvenix.bean.MultiVideoBean;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.CheckClockManager;
import com.evvenix.ui.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

/** Play reports and the duration of m3u8 and ffconcat lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class VideoReportDaoTest {
    private final List<BaseBean> beans = new ArrayList<>();
    private ApiServer server;
    private VideoReportDao dao;

    @Before
    public void setUp() {
        server = ApiServer.startDefault();
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        new CheckClockManager(context);
        CheckClockManager.saveDiffTime(context, 0);
        dao = new VideoReportDao();
        dao.setListener(new ResponseCallback() {
            @Override
            public void onStatusCode(int statusCode) {
            }

            @Override
            public void onBeanResult(int statusCode, BaseBean baseBean) {
                beans.add(baseBean);
            }

            @Override
            public void onFailure(VolleyError error, int statusCode) {
            }
        });
    }

    private static int millis(BaseBean bean) throws Exception {
        Field data = IntegerBean.class.getDeclaredField("data");
        data.setAccessible(true);
        return data.getInt(bean);
    }

    @Test
    public void playReportReturnsTheServersParse() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("params[id]", "v1");
        params.put("params[parseTime]", "0");
        params.put("params[quality]", "hd");
        dao.reportVideoPlay(params, 100, "test", true);
        MainLooperWaiter.until(() -> beans.size() == 1);

        VideoParseBean.VideoDataBean data = ((VideoParseBean) beans.get(0)).getData();
        assertEquals("videoInfo", data.getType());
        assertEquals("http://127.0.0.1:8090/static/video/sample.m3u8", data.getVideoInfo().getVideo_urls().getHd());
    }

    @Test
    public void durationOfAServedPlaylistIsTheSumOfItsSegments() throws Exception {
        dao.calculateVideoDuration(5, "http://127.0.0.1:8090/static/video/sample.m3u8", 1);
        MainLooperWaiter.until(() -> beans.size() == 1);

        assertEquals(2000, millis(beans.get(0)));
    }

    @Test
    public void durationOfAnFfconcatListIsTheSumOfItsEntries() throws Exception {
        MultiVideoBean first = new MultiVideoBean();
        first.setUrl("http://127.0.0.1:8090/static/video/sample.mp4");
        first.setSeconds("2");
        MultiVideoBean second = new MultiVideoBean();
        second.setUrl("http://127.0.0.1:8090/static/video/sample.mp4");
        second.setSeconds("1.5");
        AppConfig.cacheDir = RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath() + "/";
        String path = FileUtils.writeConcatFile(Arrays.asList(first, second), "sd", "v1", "index.concat");

        dao.calculateVideoDuration(6, path, 2);

        assertEquals(3500, millis(beans.get(beans.size() - 1)));
    }
}
