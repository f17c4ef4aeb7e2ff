package com.aldatro.bus.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.liulishuo.filedownloader.a_2;

public class PauseDownloadReceiver extends BroadcastReceiver {

    public a_2       task;

    public void setTask(a_2 task) {
        this.task = task;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // status is read once, so at most one branch runs per broadcast. A task moved from 0x01 to
        // 0x02 is not flipped straight back.
        int status = (Integer) task.D();
        if (0x01 == status) {
            task.a(Integer.valueOf(0x02));
            task.h();
        }
        if (0x02 == status) {
            task.a(Integer.valueOf(0x01));
            task.c();
            task.g();
        }
        // Status 0x03 is handled the same way as 0x02.
        if (0x03 == status) {
            task.a(Integer.valueOf(0x01));
            task.c();
            task.g();
        }
    }
}
