/*
 * Handles a broadcast for one download notification: it cancels that notification, tags the task
 * with 0x04, pauses it and drops it from ApkDownloader.tasks.
 */
package com.aldatro.bus.download;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.liulishuo.filedownloader.BaseDownloadTask;

public class DeleteDownloadReceiver extends BroadcastReceiver {

    public BaseDownloadTask task;

    public void setTask(BaseDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            String action = intent.getAction();
            // Everything after the first six characters of the action is read as the notification
            // id, so a six-character prefix followed by 17 cancels notification 17.
            String id = action.substring(6, action.length());
            manager.cancel(Integer.valueOf(id));
            task.setTag(Integer.valueOf(0x04));
            task.pause();
            // Any exception, such as a short action, a non-numeric id or an unset task, ends the
            // handler quietly and skips the steps after it.
            ApkDownloader.tasks.remove(task.getId());
        } catch (Exception e) {
        }

    }

}
