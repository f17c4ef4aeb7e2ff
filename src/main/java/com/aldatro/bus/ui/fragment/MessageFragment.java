/*
 * Hosts the comment-reminder screen: it sets the title bar text, hides the back and settings
 * buttons, and places a MessageListFragment in message_container through the child fragment
 * manager. Show and hide changes are passed on to that list, which loads again when it is shown.
 */
package com.aldatro.bus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.ui.BaseFragment;
import com.aldatro.bus.R;

public class MessageFragment extends BaseFragment {

    private MessageListFragment messageListFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_message, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.user_title)).setText("评论提醒");
        view.findViewById(R.id.user_back).setVisibility(View.GONE);

        view.findViewById(R.id.user_setting).setVisibility(View.GONE);

        // The transaction goes through the child fragment manager. A list fragment already
        // restored in the container is reused; otherwise a new one is added.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.message_container);
        if (existing instanceof MessageListFragment) {
            messageListFragment = (MessageListFragment) existing;
        } else {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            messageListFragment = new MessageListFragment();
            transaction.add(R.id.message_container, messageListFragment);
            // commit runs asynchronously, so the list is attached later and may not be added yet
            // when onHiddenChanged first runs.
            transaction.commit(); //提交事务
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Showing or hiding this fragment does not reach its children, so the call is forwarded;
        // the isAdded check skips a list whose transaction has not run yet.
        if (messageListFragment != null && messageListFragment.isAdded()) {
            messageListFragment.onHiddenChanged(hidden);
        }
    }
}
