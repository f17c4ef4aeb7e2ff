package com.aldatro.bus.ui.activity;

import com.aldatro.bus.ui.fragment.MyFavFragment;

/**
 * 我的收藏: the signed-in user's favourite posts (MyFavFragment).
 */
public class MyFavActivity extends FragmentHostActivity<MyFavFragment> {

    @Override
    protected String hostTitle() {
        return "我的收藏";
    }

    @Override
    protected MyFavFragment createFragment() {
        return new MyFavFragment();
    }
}
