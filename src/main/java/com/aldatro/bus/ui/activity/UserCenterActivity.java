/*
 * Hosts the user center fragment in the shared container and passes it the intent extras.
 * updateTitleBar lets the action bar background fade with an alpha value, showing the title only
 * when the bar is nearly opaque. The bar starts fully transparent with an empty title. Activity
 * results go to the fragment while it is attached, and the back key first asks the fragment
 * whether to handle the press.
 */
package com.aldatro.bus.ui.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.R;
import com.aldatro.bus.ui.fragment.UserCenterFragment;

/**
 * 个人中心
 */
public class UserCenterActivity extends BaseActivity {
    private Drawable backgroundDrawable;//背景的画图
    /**
     * Last alpha value after clamping to 0..255.
     */
    private int alpha = 0;
    private UserCenterFragment userCenterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_container);
        setupActionBarStyle();
        // One drawable is reused, and setAlpha changes it in place on each update.
        backgroundDrawable = new ColorDrawable(getResources().getColor(R.color.b_6));
        updateTitleBar(0, "");
        addFragment(getIntent().getExtras());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            // Returns true for every item and never calls the base implementation, so other menu
            // items are consumed without any action.
            finish();
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (userCenterFragment != null && userCenterFragment.isAdded()) {
            userCenterFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Relies on onCreate having created the fragment; there is no null check.
        if (userCenterFragment.shouldInterceptBack()) {
            userCenterFragment.handleBack();
        } else {
            super.onBackPressed();
        }
    }

    private void addFragment(Bundle bundle) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        userCenterFragment = new UserCenterFragment();
        userCenterFragment.setArguments(bundle);
        transaction.replace(R.id.root_fragment, userCenterFragment);
        transaction.commit();
    }


    /**
     * For example, 300 is clamped to 255 and shows the title, while 200 leaves the bar partly
     * transparent with an empty title.
     */
    public void updateTitleBar(int alpha, String title) {
        if (alpha < 0) {
            alpha = 0;
        }
        alpha = alpha <= 255 ? alpha : 255;
        this.alpha = alpha;
        backgroundDrawable.setAlpha(alpha);
        actionBar.setBackgroundDrawable(backgroundDrawable);//actionbar透明背景
        if (alpha > 240) {
            actionBar.setTitle(title);
        } else {
            actionBar.setTitle("");
        }
    }
}
