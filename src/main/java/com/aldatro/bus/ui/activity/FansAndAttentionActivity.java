package com.aldatro.bus.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.R;
import com.aldatro.bus.ui.fragment.FansAndAttentionFragment;

/**
 * A user's fans or follows (FansAndAttentionFragment); the extras user_id, type and sex go to the fragment.
 */
public class FansAndAttentionActivity extends BaseActivity {
    private FansAndAttentionFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        setupActionBarStyle();
        // The extra "type" tells the follows list from the fans list.
        int type = getIntent().getIntExtra("type", FansAndAttentionFragment.getFansType());
        setActionBarTitle(type == FansAndAttentionFragment.getAttentionType() ? "关注" : "粉丝");
        fragment = new FansAndAttentionFragment();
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
