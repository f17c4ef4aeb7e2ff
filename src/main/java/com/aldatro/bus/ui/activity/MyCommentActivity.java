package com.aldatro.bus.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.R;
import com.aldatro.bus.ui.fragment.MyCommentFragment;

/**
 * 我的评论: the comments the signed-in user wrote (MyCommentFragment).
 */
public class MyCommentActivity extends BaseActivity {
    private MyCommentFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        setupActionBarStyle();
        setActionBarTitle("我的评论");
        fragment = new MyCommentFragment();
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
