package com.aldatro.bus.ui.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.aldatro.bus.R;
import com.aldatro.bus.ui.fragment.DynamicDetailFragment;

/**
 * 动态详情: one post with its comments (DynamicDetailFragment); the extras (dynamic_info, list_position,
 * from_comment or content_id) go to the fragment, the action bar's share item and back go through it.
 */
public class DynamicDetailActivity extends FragmentHostActivity<DynamicDetailFragment> {

    @Override
    protected String hostTitle() {
        return "详情";
    }

    @Override
    protected DynamicDetailFragment createFragment() {
        return new DynamicDetailFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dynamic_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                returnDynamic();
                fragment.onBackClick();
                return true;
            case R.id.menu_share:
                fragment.onShareMenuClick();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // A video in full screen goes back to its place in the page first.
        if (fragment.shouldInterceptBack()) {
            fragment.handleBack();
            return;
        }
        returnDynamic();
        fragment.onBackClick();
    }

    /** The list that opened the detail gets the post back with its new counts (list_position, dynamic_info). */
    private void returnDynamic() {
        if (fragment.getDynamicData() != null) {
            Intent data = new Intent();
            data.putExtras(getIntent());
            data.putExtra("dynamic_info", fragment.getDynamicData());
            setResult(RESULT_OK, data);
        }
    }
}
