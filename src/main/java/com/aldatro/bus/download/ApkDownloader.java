package com.aldatro.bus.download;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.aldatro.bus.R;
import com.evvenix.AppConfig;
import com.evvenix.base.ShareProvider;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads APK files (from web pages and the page bridge's downloader) with FileDownloader into
 * AppConfig.downloadDir, each with a progress notification whose pause and delete actions reach a
 * PauseDownloadReceiver and a DeleteDownloadReceiver registered for that download. A task's tag is
 * its status: 1 downloading, 2 paused, 3 failed, 4 deleted. A finished download opens the installer.
 * It is also the app's ShareProvider: the update dialog hands it a new version's APK link.
 */
public class ApkDownloader extends ShareProvider {

    /** The downloads under way, by task id. */
    public static Map<Integer, BaseDownloadTask> tasks = new HashMap<Integer, BaseDownloadTask>();

    static final int STATUS_DOWNLOADING = 0x01;
    static final int STATUS_PAUSED = 0x02;
    static final int STATUS_ERROR = 0x03;
    static final int STATUS_DELETED = 0x04;

    private static final String CHANNEL_ID = "apk_download";
    /** Action prefixes; the delete receiver reads the notification id after its 6 characters. */
    private static final String ACTION_PAUSE = "pause_";
    private static final String ACTION_DELETE = "delete";

    private Context context;
    private NotificationManager notificationManager;

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
        FileDownloader.setup(this.context);
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Downloads the APK a web page links to; the page is closed afterwards when finishPage is set.
     */
    public void download(Activity activity, String url, String name, boolean finishPage) {
        startTask(url, name);
        if (finishPage) {
            activity.finish();
        }
    }

    /** Downloads the APK a page asks for: {"url": …, "name": …}. */
    public void startDownload(Context context, JSONObject params) {
        startTask(params.getString("url"), params.getString("name"));
    }

    /**
     * The update dialog's "立即更新" of a channel update: downloads the APK at url under the title
     * content (app name and version); mode is the network the download may use, MODE_MOBILE there.
     */
    @Override
    public void share(Context context, String url, String content, String mode) {
        startTask(url, content);
    }

    // The provider's other services are not used by this app.

    @Override
    public void login(Context context, String method, String returnParam) {
    }

    @Override
    public void pay(Context context, String method, String type, String params) {
    }

    @Override
    public void sendRequest(Context context, String method, String url, String headers, String body) {
    }

    @Override
    public void share(Context context, JSONObject params) {
    }

    @Override
    public void release() {
    }

    @Override
    public void authorize(Context context, String method, String returnParam, boolean flag) {
    }

    private void startTask(String url, String name) {
        String fileName = Uri.parse(url).getLastPathSegment();
        final String title = TextUtils.isEmpty(name) ? fileName : name;
        BaseDownloadTask task = FileDownloader.getImpl().create(url)
                .setPath(new File(AppConfig.downloadDir, fileName).getPath())
                .setTag(Integer.valueOf(STATUS_DOWNLOADING))
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        notifyProgress(task, title, "等待下载", soFarBytes, totalBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        notifyProgress(task, title, "正在下载", soFarBytes, totalBytes);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        tasks.remove(task.getId());
                        notifyDone(task, title);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (Integer.valueOf(STATUS_DELETED).equals(task.getTag())) {
                            notificationManager.cancel(task.getId());
                        } else {
                            notifyProgress(task, title, "已暂停", soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        task.setTag(Integer.valueOf(STATUS_ERROR));
                        notifyProgress(task, title, "下载失败，点击暂停键重试", 0, 0);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                });
        int id = task.getId();
        tasks.put(id, task);

        PauseDownloadReceiver pauseReceiver = new PauseDownloadReceiver();
        pauseReceiver.setTask(task);
        register(pauseReceiver, ACTION_PAUSE + id);
        DeleteDownloadReceiver deleteReceiver = new DeleteDownloadReceiver();
        deleteReceiver.setTask(task);
        register(deleteReceiver, ACTION_DELETE + id);

        task.start();
    }

    private void register(android.content.BroadcastReceiver receiver, String action) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(action));
        }
    }

    private PendingIntent broadcast(String action, int id) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void notifyProgress(BaseDownloadTask task, String title, String state, int soFar, int total) {
        int id = task.getId();
        boolean paused = !Integer.valueOf(STATUS_DOWNLOADING).equals(task.getTag());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(state)
                .setOngoing(true)
                .setProgress(total, soFar, total <= 0)
                .addAction(0, paused ? "继续" : "暂停", broadcast(ACTION_PAUSE + id, id))
                .addAction(0, "删除", broadcast(ACTION_DELETE + id, id));
        notificationManager.notify(id, builder.build());
    }

    private void notifyDone(BaseDownloadTask task, String title) {
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(task.getTargetFilePath())),
                        "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText("下载完成，点击安装")
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, task.getId(), install,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        notificationManager.notify(task.getId(), builder.build());
    }
}
