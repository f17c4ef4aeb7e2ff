package com.aldatro.bus.ui.activity;

import com.aldatro.bus.ui.fragment.FansAndAttentionFragment;

/**
 * A user's fans or follows (FansAndAttentionFragment); the extras user_id, type and sex go to the fragment.
 */
public class FansAndAttentionActivity extends FragmentHostActivity<FansAndAttentionFragment> {

    @Override
    protected String hostTitle() {
        // The extra "type" tells the follows list from the fans list.
        int type = getIntent().getIntExtra("type", FansAndAttentionFragment.getFansType());
        return type == FansAndAttentionFragment.getAttentionType() ? "关注" : "粉丝";
    }

    @Override
    protected FansAndAttentionFragment createFragment() {
        return new FansAndAttentionFragment();
    }
}
