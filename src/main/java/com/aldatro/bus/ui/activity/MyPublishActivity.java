/*
 * Hosts one fragment in the shared container layout and hands it the launching intent's extras as
 * its arguments. Once the fragment is attached, activity results go to it, and the back key first
 * asks it whether it wants to handle the press. The up button closes the screen through the
 * navigator.
 */
package com.aldatro.bus.ui.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.R;
import com.aldatro.bus.ui.fragment.MyPublishFragment;

/**
 * 我的发布
 */
public class MyPublishActivity extends BaseActivity {
    private MyPublishFragment myPublishFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        setupActionBarStyle();
        setContentView(R.layout.activity_container);
        setActionBarTitle("我的发布");
        addFragment(getIntent().getExtras());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            ActivityNavigator.finish(this);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the fragment only after addFragment has created it and while it is
        // attached; otherwise they are dropped, since the base implementation is not called.
        if (myPublishFragment != null && myPublishFragment.isAdded()) {
            myPublishFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Relies on onCreate having created the fragment; the field is not null-checked here.
        if (myPublishFragment.shouldInterceptBack()) {
            myPublishFragment.handleBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Replace clears whatever is in root_fragment, so another call swaps in a new fragment and the
     * field then points to the newest one.
     */
    protected void addFragment(Bundle bundle) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        myPublishFragment = new MyPublishFragment();
        myPublishFragment.setArguments(bundle);
        transaction.replace(R.id.root_fragment, myPublishFragment);
        transaction.commit();
    }
}
