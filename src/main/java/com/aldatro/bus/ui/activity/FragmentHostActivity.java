package com.aldatro.bus.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.R;

/**
 * A screen that shows one fragment under the action bar: the intent's extras go to the fragment, and
 * so do the results of the screens it opens.
 */
public abstract class FragmentHostActivity<F extends Fragment> extends BaseActivity {
    protected F fragment;

    /** The action bar's title. */
    protected abstract String hostTitle();

    protected abstract F createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        setupActionBarStyle();
        setActionBarTitle(hostTitle());
        fragment = createFragment();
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
