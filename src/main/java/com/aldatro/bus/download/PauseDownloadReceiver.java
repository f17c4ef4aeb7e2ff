/*
 * Toggles a download from its notification by reading the task's Integer tag: tag 0x01 pauses the
 * task, and 0x02 or 0x03 restarts it.
 */
package com.aldatro.bus.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.liulishuo.filedownloader.BaseDownloadTask;

public class PauseDownloadReceiver extends BroadcastReceiver {

    public BaseDownloadTask task;

    public void setTask(BaseDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The tag is read once, so the value written by the first branch is not seen by the later
        // checks, and only one branch runs per broadcast.
        int status = (Integer) task.getTag();
        if (0x01 == status) {
            task.setTag(Integer.valueOf(0x02));
            task.pause();
        }
        if (0x02 == status) {
            task.setTag(Integer.valueOf(0x01));
            // reuse is called before start so that a task that has already run can be started
            // again.
            task.reuse();
            task.start();
        }
        if (0x03 == status) {
            task.setTag(Integer.valueOf(0x01));
            task.reuse();
            task.start();
        }
    }
}
