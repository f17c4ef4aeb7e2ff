package com.aldatro.bus.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.TextView;

import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.R;
import com.aldatro.bus.ui.fragment.CommentDetailFragment;

/**
 * 评论详情: one first-level comment with its replies (CommentDetailFragment); the extras (comment id,
 * reply target, keyboard) go to the fragment, back goes through it, and it reports the reply count here.
 */
public class CommentDetailActivity extends BaseActivity {
    private CommentDetailFragment fragment;
    private TextView replyCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        setupActionBarStyle();
        setActionBarTitle("评论详情");
        replyCountText = (TextView) findViewById(R.id.comment_reply_count);
        fragment = new CommentDetailFragment();
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root_fragment, fragment);
        transaction.commit();
    }

    public void setReplyCountText(String text) {
        replyCountText.setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            fragment.handleBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        fragment.handleBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
