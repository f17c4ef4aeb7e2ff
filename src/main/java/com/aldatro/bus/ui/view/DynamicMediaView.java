/*
 * Shows the media part of one dynamic-list item, either a grid of images or a video cover with its
 * duration, chosen in bind from the item's type. Inflation happens in the attribute constructor,
 * and onFinishInflate then looks up the children that bind uses. Tapping a video item forwards it
 * to the DynamicItemCallback. Image items that contain GIFs register this view with GifPlayHelper,
 * whose onGifReady calls refresh the matching grid cells only when the result is for the position
 * last bound.
 */
package com.aldatro.bus.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.util.DensityUtils;
import com.aldatro.bus.R;
import com.aldatro.bus.bean.DynamicListBean;
import com.aldatro.bus.bean.GifPropertyBean;
import com.aldatro.bus.tools.GifPlayHelper;
import com.aldatro.bus.ui.activity.ListSpacingDecoration;
import com.aldatro.bus.ui.adapter.DynamicImageAdapter;
import com.aldatro.bus.ui.callback.DynamicItemCallback;
import com.nostra13.universalimageloader.core.ImageLoaderHelper;

import java.util.HashMap;
import java.util.List;

public class DynamicMediaView extends RelativeLayout implements View.OnClickListener, GifPlayHelper.GifPlayCallback {
    private RecyclerView recyclerView;
    private View videoContainer;
    private ImageView videoCover;
    private TextView videoTime;
    private ImageView videoStart;
    private LinearLayout videoLayout;

    private DynamicListBean.DataBean data;
    private DynamicItemCallback clickListener;
    /**
     * Stays -1 until bind runs; onGifReady compares against it to drop results meant for another
     * item.
     */
    private int position = -1;
    private GifPlayHelper listener;

    public DynamicMediaView(Context context) {
        super(context);
    }

    public DynamicMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_dynamic_media, this);
    }

    @Override
    protected void onFinishInflate() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        videoContainer = findViewById(R.id.video_container);
        videoCover = (ImageView) findViewById(R.id.video_cover);
        videoTime = (TextView) findViewById(R.id.video_time);
        videoStart = (ImageView) findViewById(R.id.video_start);
        videoLayout = (LinearLayout) findViewById(R.id.videoLayout);
        // Added once here rather than in bind, so rebinding does not stack spacing decorations.
        recyclerView.addItemDecoration(new ListSpacingDecoration(DensityUtils.dip2px(getContext(), 2.0F)));
    }

    @Override
    public void onClick(View v) {
        // Only video items react to clicks; image items fall through without effect.
        if (data.getType() == 2 && data.getVideo_info() != null) {
            // The tag acts as a one-shot Boolean full-screen flag. It is read if set, defaults to
            // true, and is cleared before the callback, so the next click falls back to the
            // default.
            boolean isFullscrean = getTag() != null ? (boolean) getTag() : true;
            setTag(null);
            if (clickListener != null) {
                clickListener.playVideo(data.getVideo_info(), position, videoLayout, videoCover.getDrawable(), isFullscrean);
            }
        }
    }

    public void bind(DynamicListBean.DataBean data, int position, GifPlayHelper listener) {
        this.data = data;
        this.position = position;
        this.listener = listener;

        // Both parts are hidden first so a rebound view shows nothing stale; other types, or
        // missing or empty media, leave both hidden.
        recyclerView.setVisibility(GONE);
        videoContainer.setVisibility(GONE);

        if (data.getType() == 1 && data.getImg_urls() != null && data.getImg_urls().size() >  0) {
            bindImages(data);
            recyclerView.setVisibility(VISIBLE);
        } else if (data.getType() == 2 && data.getVideo_info() != null) {
            bindVideo(data);
            videoContainer.setVisibility(VISIBLE);
        }

        setOnClickListener(this);
    }

    public void setClickListener(DynamicItemCallback callback) {
        this.clickListener = callback;
    }

    public void refreshGifs(HashMap<Integer, GifPropertyBean> gifProperties) {
        if (gifProperties != null && gifProperties.size() > 0) {
            // Keys are grid positions; each one with a non-null property gets a full rebind with
            // no payload.
            for (int idx : gifProperties.keySet()) {
                GifPropertyBean property = gifProperties.get(idx);
                if (property != null) {
                    recyclerView.getAdapter().notifyItemChanged(idx);
                }
            }
        }
    }

    private void bindImages(DynamicListBean.DataBean data) {
        List<DynamicListBean.DataBean.ImgUrlsBean> pictures = data.getImg_urls();
        // A new adapter is created on every bind, so cells never keep another item's pictures.
        DynamicImageAdapter adapter = new DynamicImageAdapter(getContext(), pictures);
        recyclerView.setAdapter(adapter);
        //1张图片时单列，2或4张时2列，其余3列
        int count = 3;
        // Example: 4 pictures give 2 columns, a 2×2 grid, while 5 give 3 columns over two rows.
        int nums = pictures.size();
        if (nums == 1) {
            count = 1;
        } else if (nums == 2 || nums == 4) {
            count = 2;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), count));
        // The adapter is given the same column count that the layout manager uses.
        adapter.setColumnCount(count);

        if (listener.hasGifImages(data)) {
            //对于含有gif图片的圈子进行播放回调注册
            listener.setPlayCallback(position, this);
        }
    }

    /**
     * 该方法负责显示视频封面, 还有视频时长
     */
    private void bindVideo(DynamicListBean.DataBean data) {
        if (data == null || data.getVideo_info() == null) {
            return;
        }

        final DynamicListBean.DataBean.VideoInfoBean video = data.getVideo_info();
        int width = video.getImage_width();
        int height = video.getImage_height();

        // Example: a 1080 px screen at density 3 loses 30 px per side, so the width is 1020 and
        // the default 16:9 height is 1020 * 9 / 16 = 573.
        int coverWidth = DensityUtils.getScreenWidth((Activity) getContext()) - DensityUtils.dip2px(getContext(), 10.0F) * 2;
        int coverHeight = coverWidth * 9 / 16;
        if (height > 0 && width > 0) {
            // Example: a 1920×1080 frame has ratio 0.5625 and gets 573 px, while 720×1280 has
            // ratio 1.78, is over 1.25, and is shown at 1020 px.
            float ratio = height / (float) width;
            // 过高的视频按正方形显示
            float prop = ratio >= 1.25 ? 1.0f : ratio;
            coverHeight = (int) (prop * coverWidth);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, coverHeight);
        videoContainer.setLayoutParams(params);

        ImageLoaderHelper.getInstance().displayImage(getContext(), video.getImage_url(), videoCover, AppConfig.PLAIN_OPTIONS, AppConfig.createSimpleListener());

        if (video.getVideo_length() > 0) {
            videoTime.setVisibility(VISIBLE);
            // Seconds become milliseconds; the player's formatter adds an hour field past an hour.
            videoTime.setText(formatTime((long) video.getVideo_length() * 1000));
        } else {
            videoTime.setVisibility(GONE);
        }
    }

    private String formatTime(long date) {
        // Divides back to whole seconds, so 95 s becomes 95000 ms and then 95 before formatting.
        return DateUtils.formatDuration((int) (date / 1000));
    }

    @Override
    public void onGifReady(int position, HashMap<Integer, GifPropertyBean> result) {
        // bind updates this.position, so results for an item this view no longer shows are
        // ignored.
        if (position == this.position && result != null && result.size() > 0) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            for (int idx : result.keySet()) {
                //刷新对应的图片项, 同时把gif属性作为payload传过去
                adapter.notifyItemChanged(idx, result.get(idx));
            }
        }
    }
}
