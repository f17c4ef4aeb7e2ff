package com.aldatro.bus.ui.activity;

import com.aldatro.bus.ui.fragment.MyCommentFragment;

/**
 * 我的评论: the comments the signed-in user wrote (MyCommentFragment).
 */
public class MyCommentActivity extends FragmentHostActivity<MyCommentFragment> {

    @Override
    protected String hostTitle() {
        return "我的评论";
    }

    @Override
    protected MyCommentFragment createFragment() {
        return new MyCommentFragment();
    }
}
