/*
 * Shows a centered toast with a custom layout and suppresses repeats of the same text within 1500
 * ms. The last message and time are kept in the private "TOAST_KEY" preferences file, so
 * suppression survives process restarts. showShort and showLong differ only in the duration passed
 * through. Any exception inside the display path is printed and swallowed.
 */
package com.evvenix.support.component.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.support.R;

/**
 * Toast工具类
 */
public class ToastUtil {
    private static long lastToastTime = 0;
    private static String lastMessage;

    /**
     * The method is synchronized on the class, so concurrent callers read and write the stored
     * last message one at a time. A null msg throws inside the try and is caught before show, so
     * nothing appears.
     */
    private static synchronized void showToast(Context context, String msg, int duration) {
        try {
            Toast toast = Toast.makeText(context, msg, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            Context mContext = context;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = (LinearLayout) inflater.inflate(R.layout.toast, null);
            TextView text = (TextView) view.findViewById(R.id.toast_text);
            toast.setView(view);
            text.setText(msg);
            toast.setGravity(Gravity.CENTER, Gravity.CENTER, Gravity.CENTER);
            long currentTime = System.currentTimeMillis();
            SharedPreferences preferences = context.getSharedPreferences("TOAST_KEY", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            String lastMsg = preferences.getString("LAST_TOAST_MSG", "");
            long lastTime = preferences.getLong("LAST_TOAST_TIME", 0);

            // The stored time is rewritten on every call, even a suppressed one, so repeats keep
            // extending the window. For example, a toast shown at 0 ms, with calls at 1000 and
            // 2000, has both later calls suppressed, because each gap is only 1000.
            if (msg.equals(lastMsg)) {
                if (currentTime - lastTime > 1500) {
                    toast.show();
                }
            } else {
                text.setText(msg);
                toast.show();
            }
            // apply writes asynchronously. A call made immediately afterwards still reads the new
            // values from the in-memory preferences.
            editor.putString("LAST_TOAST_MSG", msg);
            editor.putLong("LAST_TOAST_TIME", currentTime);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * 显示短时间
     *
     * @param msg
     */
    public static void showShort(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示长时间
     *
     * @param msg
     */
    public static void showLong(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }
}
