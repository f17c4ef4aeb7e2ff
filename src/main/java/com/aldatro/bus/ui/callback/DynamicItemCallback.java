/*
 * Contract between a list of posts and whatever handles taps on its items: open detail or
 * comments, open the author's page, share, like, dislike and play a video. Methods pass the item's
 * list position and its DataBean or view; DynamicActionPresenter is one implementation.
 */
package com.aldatro.bus.ui.callback;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.aldatro.bus.bean.DynamicListBean;

public interface DynamicItemCallback {
    /**
     * 查看详情
     */
    void openDetail(int position, DynamicListBean.DataBean dynamicInfo);

    /**
     * 打开用户中心
     */
    void openUserCenter(DynamicListBean.DataBean dynamicInfo);

    /**
     * 分享
     */
    void share(int position, DynamicListBean.DataBean dynamicInfo);

    /**
     * 打开评论
     */
    void openComment(int position, DynamicListBean.DataBean dynamicInfo);

    /**
     * 点赞
     */
    void onLike(View likeLayout, int position, String extraInfo);


    /**
     * 点踩
     */
    void onDislike(View hateLayout, int position, String extraInfo);

    /**
     * 展示视频
     */
    void playVideo(DynamicListBean.DataBean.VideoInfoBean videoInfo, int position, LinearLayout container, Drawable cover, boolean fullScreen);
}
