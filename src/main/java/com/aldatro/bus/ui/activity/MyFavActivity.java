package com.aldatro.bus.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.R;
import com.aldatro.bus.ui.fragment.MyFavFragment;

/**
 * 我的收藏: the signed-in user's favourite posts (MyFavFragment).
 */
public class MyFavActivity extends BaseActivity {
    private MyFavFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        setupActionBarStyle();
        setActionBarTitle("我的收藏");
        fragment = new MyFavFragment();
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root_fragment, fragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
