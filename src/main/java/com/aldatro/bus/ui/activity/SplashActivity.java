/*
 * Full-screen splash that opens MainActivity after a 2000 ms delay and then finishes itself.
 * onDestroy removes the pending runnable, so leaving the splash early does not launch
 * MainActivity.
 */
package com.aldatro.bus.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.evvenix.support.component.util.ActivityNavigator;
import com.aldatro.bus.R;

/**
 * Description:启动page
 */
public class SplashActivity extends Activity {
    public static final long SPLASH_DELAY = 500L;
    Handler handler = new Handler();
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityNavigator.startActivity(SplashActivity.this, MainActivity.class);
                finish();
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
