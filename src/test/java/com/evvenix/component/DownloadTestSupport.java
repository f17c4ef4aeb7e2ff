package com.evvenix.component;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.aldatro.bus.ProgramRunner;
import com.evvenix.AppConfig;
import com.evvenix.base.DownloadBridge;
import com.evvenix.bean.VideoBean;
import com.evvenix.component.controler.DownLoadLogicCtrl;
import com.evvenix.component.controler.VideoDownloadInfoDataManager;
import com.evvenix.component.controler.VideoDownloadManager;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.nostra13.universalimageloader.core.ImageLoaderHelper;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.ApiServer;

/** Shared set-up of the download tests: server, Wi-Fi, free space, no records left from other tests. */
class DownloadTestSupport {

    static final String BASE = "http://127.0.0.1:8090/static/video/";

    /** A media server for the tests that need a download to stay running: /slow.mp4 waits on a gate halfway. */
    static class SlowServer {
        final HttpServer http;
        final CountDownLatch gate = new CountDownLatch(1);
        final AtomicInteger missingHits = new AtomicInteger();
        static final int SIZE = 64 * 1024;

        SlowServer() throws Exception {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/slow.mp4", exchange -> {
                exchange.getResponseHeaders().set("Content-Type", "video/mp4");
                exchange.sendResponseHeaders(200, SIZE);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(new byte[SIZE / 2]);
                    out.flush();
                    gate.await(20, TimeUnit.SECONDS);
                    out.write(new byte[SIZE / 2]);
                } catch (Exception closed) {
                }
            });
            http.createContext("/missing.mp4", exchange -> {
                missingHits.incrementAndGet();
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            });
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
        }

        String url(String name) {
            return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + name;
        }

        void stop() {
            gate.countDown();
            http.stop(0);
        }
    }

    static Application setUp() throws Exception {
        ProgramRunner.newProcess();
        ApiServer.startDefault();
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        ImageLoaderHelper.getInstance().init(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
        if (AppConfig.videoDir == null) {
            AppConfig.videoDir = app.getExternalFilesDir(null) + "/Video/";
        }
        setNetwork(app, ConnectivityManager.TYPE_WIFI);
        // The watchdog listens in the application it was set up in, an earlier test's: set it up in this one.
        DownLoadLogicCtrl.download.getDownloadingCount();
        Field instance = VideoDownloadManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        VideoDownloadManager.getInstance().init();
        ArrayList<VideoDownloadInfo> left = new ArrayList<>(DownLoadLogicCtrl.download.getAllDownloads());
        DownLoadLogicCtrl.download.deleteDownloads(left);
        return app;
    }

    static void setNetwork(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
                type == ConnectivityManager.TYPE_MOBILE ? TelephonyManager.NETWORK_TYPE_LTE : 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * Starts a download the way the video pages do, through the bridge. The source page is the served
     * file's own, at the quality the Lua parser gives that file (mp4 sd, m3u8 hd): when the address check
     * sends the download to a client parse, that parse leads back to the same file, whether or not the
     * parser has arrived yet.
     */
    static void addThroughBridge(Activity activity, String url, String id, String name, String parseType) {
        String file = url.substring(url.lastIndexOf('/') + 1);
        VideoBean video = new VideoBean();
        video.setId(id);
        video.setImage_url("");
        video.setSource_url("http://127.0.0.1:8090/v/" + file.substring(0, file.lastIndexOf('.')) + ".html");
        video.setParse_type(parseType);
        new DownloadBridge().addDownloadTask(activity, url, "", "", file.endsWith(".m3u8") ? "hd" : "sd", name, video);
    }

    static VideoDownloadInfo awaitState(String id, int state) throws InterruptedException {
        MainLooperWaiter.until(() -> {
            VideoDownloadInfo info = VideoDownloadInfoDataManager.getInstance().getDownloadInfoByVideoId(id);
            return info != null && info.mState == state;
        });
        return VideoDownloadInfoDataManager.getInstance().getDownloadInfoByVideoId(id);
    }

    static File dir(VideoDownloadInfo info) {
        return new File(info.getPath());
    }
}
