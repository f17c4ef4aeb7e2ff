/*
 * Lays out and loads the image grid of one list entry inside a RecyclerView. setColumnCount has to
 * run before binding, because every row height is derived from the column width it stores. A full
 * bind picks a single-image layout, whose height follows the image's aspect ratio, or a grid
 * layout of square cells, and then handles GIF entries. A bind carrying a GifPropertyBean payload
 * only switches the GIF between its still frame and playback. Clicking an image that is tagged as
 * loaded opens ImagePagerActivity over all entries with a shared-element transition.
 */
package com.aldatro.bus.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.evvenix.bean.UrlsBean;
import com.evvenix.AppConfig;
import com.evvenix.support.component.util.DensityUtils;
import com.evvenix.support.component.util.ActivityNavigator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.aldatro.bus.R;
import com.aldatro.bus.bean.DynamicListBean;
import com.aldatro.bus.bean.GifPropertyBean;
import com.aldatro.bus.ui.activity.ImagePagerActivity;
import com.aldatro.bus.ui.view.transition.ImageTransitionUtil;
import com.nostra13.universalimageloader.core.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropTransformation;

/**
 * Adapter for the images of a dynamic item
 */

public class DynamicImageAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DynamicListBean.DataBean.ImgUrlsBean> imageUrls;
    /**
     * Width in pixels of one column. It stays 0 until setColumnCount gets a positive count, and
     * all heights set during binding are derived from it.
     */
    private float itemWidth = 0;

    public DynamicImageAdapter(Context context, List<DynamicListBean.DataBean.ImgUrlsBean> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    /**
     * Subtracts a 12dp margin on each side and a 5dp gap between columns from the screen width.
     * For example, with a 1080 px screen at density 3 and a count of 3: (1080 - 72 - 30) / 3 = 326
     * px. A count of zero or less leaves the width unchanged. The context must be an Activity for
     * the cast.
     */
    public void setColumnCount(int count) {
        if(count > 0) {
            itemWidth = (DensityUtils.getScreenWidth((Activity) context) - DensityUtils.dp2px(context, 12) * 2 -
                    DensityUtils.dp2px(context, 5) * (count - 1)) / (float) count;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Delegates to bindGifPayload, which falls back to a full bind when no payload is
        // attached.
        bindGifPayload((ImageViewHolder) holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an entry's id changes when entries move.
        return position;
    }

    public Object getItem(int position) {
        // Returns null out of range. Unlike getItemCount, this assumes imageUrls is not null.
        if(position >= 0 && position < imageUrls.size()) {
            return imageUrls.get(position);
        }
        return null;
    }

    public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dynamic_list_image, parent, false));
    }

    public void bindGifPayload(final ImageViewHolder holder, final int position, List<Object> payloads) {
        // Only the first payload is read, and it must be a GifPropertyBean. A position with no
        // entry leaves the holder as it is.
        if(payloads.isEmpty()) {
            bindImage(holder, position);
        } else {
            GifPropertyBean bean = (GifPropertyBean) payloads.get(0);
            DynamicListBean.DataBean.ImgUrlsBean imgUrl= (DynamicListBean.DataBean.ImgUrlsBean) getItem(position);
            if(imgUrl != null) {
                loadGifState(imgUrl, holder, bean);
            }
        }
    }

    public void bindImage(final ImageViewHolder holder, final int position) {
        // Every overlay is hidden first because holders are recycled and a previous bind may have
        // shown any of them.
        holder.gifIndicator.setVisibility(View.GONE);
        holder.largeImageButton.setVisibility(View.GONE);
        holder.largeImageButton2.setVisibility(View.GONE);
        holder.gifImage.setVisibility(View.GONE);
        DynamicListBean.DataBean.ImgUrlsBean bean = (DynamicListBean.DataBean.ImgUrlsBean) getItem(position);
        if(bean != null) {
            if(getItemCount() == 1) {
                bindSingleLayout(bean, holder);
            } else {
                bindMultiLayout(bean, holder);
            }
            if(bean.isGif()) {
                loadGifState(bean, holder, null);
            }
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing tag counts as not loaded, so clicks before the image is ready are
                    // ignored.
                    if(holder.image.getTag(R.id.tag_image_loaded) != null ? (Boolean) holder.image.getTag(R.id.tag_image_loaded) : false) {
                        ArrayList<String> urls = new ArrayList<>();
                        for (DynamicListBean.DataBean.ImgUrlsBean imgUrl : imageUrls) {
                            urls.add(imgUrl.getUrl());
                        }
                        // The shared-element transition is enabled only when the grid holds
                        // exactly four images.
                        ImageTransitionUtil.setTransitionEnabled(holder.image, getItemCount() == 4 ? true : false);
                        ArrayList<UrlsBean> list = new ArrayList<>();
                        // Each entry becomes a UrlsBean with the full-size source URL, the
                        // thumbnail URL as the small URL, and an isGif flag of 1 or 0.
                        for (DynamicListBean.DataBean.ImgUrlsBean imgUrl: imageUrls) {
                            UrlsBean bean = new UrlsBean();
                            if (imgUrl.isGif()) {
                                bean.setUrl(imgUrl.getSource_url());
                            } else {
                                bean.setUrl(imgUrl.getSource_url());
                            }
                            bean.setUrlSmall(imgUrl.getUrl());
                            bean.setIsGif(imgUrl.isGif() ? 1 : 0);
                            list.add(bean);
                        }
                        // The clicked position is the starting page, and the view's current size
                        // is passed along. The transition name is derived from the position, and
                        // 9001 is the request code.
                        ActivityNavigator.startActivityWithSharedElement((Activity) context, ImagePagerActivity.createIntent(context, list, position,
                                        holder.image.getWidth(), holder.image.getHeight(), true),
                                holder.image, ImageTransitionUtil.transitionViewName(position), 9001);
                    }
                }
            });
        }
    }

    /**
     * Worked through with an itemWidth of 326: a 400x600 image (ratio 1.5) gets height 489 and
     * FIT_XY. A 200x1000 image (ratio 5) gets height 326 and FIT_START with a top crop. A 900x200
     * image (ratio about 0.22) gets height 108 and CENTER_CROP. Unknown sizes (0) keep a square
     * 326 height with CENTER_CROP.
     */
    private void bindSingleLayout(DynamicListBean.DataBean.ImgUrlsBean bean, ImageViewHolder holder) {
        // 要计算一下实际图片宽高，然后选择适合的布局形式
        int imageWidth = bean.getWidth();
        int imageHeight = bean.getHeight();
        int height = (int) itemWidth;
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
        boolean needCrop = false;
        if(imageWidth > 0 && imageHeight > 0) {
            float ratio = imageHeight / (float) imageWidth;
            if(ratio > 0.333 && ratio < 2) {
                height = (int) (itemWidth * ratio);
                scaleType = ImageView.ScaleType.FIT_XY;
                holder.largeImageButton.setVisibility(View.GONE);
            } else {
                if(ratio >= 2) {
                    // only tall images are cropped from the top
                    needCrop = true;
                    height = (int) itemWidth;
                    scaleType = ImageView.ScaleType.FIT_START;
                } else if(ratio <= 0.333) {
                    height = (int) (itemWidth / 3);
                    scaleType = ImageView.ScaleType.CENTER_CROP;
                }
                // The large-image button is shown only for non-GIF images with extreme ratios.
                if(!bean.isGif())
                    holder.largeImageButton.setVisibility(View.VISIBLE);
            }
        }
        // 修改item高度
        ViewGroup.LayoutParams itemParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // The item's height is set on itemView through AbsListView.LayoutParams, with the width
        // matching the parent.
        holder.itemView.setLayoutParams(itemParams);
        // GIF entries are not loaded here; loadGifState loads their still frame.
        if(!bean.isGif()) {
            // The view shows CENTER while loading, and the chosen scale type is only stored in the
            // tag_image_scale_type tag.
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.image.setTag(R.id.tag_image_scale_type, scaleType);
            // Tall images load the source URL cropped to an itemWidth square, keeping the top.
            if(needCrop) {
                // 裁剪
                ImageLoaderHelper.getInstance().displayImage(context, bean.getSource_url(),
                        holder.image, AppConfig.PLACE_ZW_OPTIONS, AppConfig.createSimpleListener(),
                        new CropTransformation(context, (int) itemWidth, (int) itemWidth, CropTransformation.CropType.TOP));
            } else
                ImageLoaderHelper.getInstance().displayImage(context, bean.getSource_url(), holder.image, AppConfig.PLACE_ZW_OPTIONS, AppConfig.createSimpleListener());
        }
    }

    /**
     * Every grid cell is a square of itemWidth and loads the thumbnail URL, not the source. The
     * large-image button is flagged when the ratio is above 2 or below 0.333, for example 100x300
     * (ratio 3). A ratio of exactly 2 is not flagged here, although the single layout crops it.
     */
    private void bindMultiLayout(DynamicListBean.DataBean.ImgUrlsBean bean, ImageViewHolder holder) {
        int width = bean.getWidth();
        int height = bean.getHeight();
        boolean needShowButton = false;
        if(width > 0 && height > 0) {
            float ratio = height / (float) width;
            if(ratio > 2 || ratio < 0.333) {
                needShowButton = true;
            }
        }
        // 修改item高度
        ViewGroup.LayoutParams itemParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) itemWidth);
        holder.itemView.setLayoutParams(itemParams);
        if(!bean.isGif()) {
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.image.setTag(R.id.tag_image_scale_type, ImageView.ScaleType.CENTER_CROP);
            ImageLoaderHelper.getInstance().displayImage(context, bean.getUrl(), holder.image, AppConfig.LOADING_OPTIONS, AppConfig.createSimpleListener());
            // Restores the layout's drawable, since loadGifState may have put the GIF icon on this
            // recycled button.
            holder.largeImageButton2.setImageDrawable(holder.largeImageButton2Default);
            holder.largeImageButton2.setVisibility(needShowButton ? View.VISIBLE : View.GONE);
            if(needShowButton) {
                // Fetches the full-size image of flagged entries into Glide's source disk cache
                // without displaying it.
                Glide.with(context)
                        .load(bean.getSource_url())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .preload();
            }
        }
    }

    private void loadGifState(DynamicListBean.DataBean.ImgUrlsBean bean, final ImageViewHolder holder, GifPropertyBean gifBean) {
        // Playback starts only for a payload with status 3. A full bind passes null, so GIFs
        // always start as a still frame.
        boolean showGif = gifBean != null && gifBean.getStatus() == 3;
        if(showGif) {
            holder.gifImage.setVisibility(View.VISIBLE);
            holder.gifImage.setTag(R.id.tag_image_loaded, false);
            // The animated image loads from the source URL into gifImage, which is shown over the
            // still image. The tag is first cleared on gifImage, and when the resource is ready
            // holder.image is marked as loaded, which lets the click open the pager.
            Glide.with(context)
                    .load(bean.getSource_url())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                            // Returning false from both callbacks lets Glide carry on with its
                            // default handling of the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                                Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.image.setTag(R.id.tag_image_loaded, true);
                            return false;
                        }
                    })
                    .into(getItemCount() == 1 ? new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(holder.gifImage) : new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(holder.gifImage, 1));
        } else {
            // The still frame is the thumbnail URL. A single image shows gifIndicator, while a
            // grid cell shows the large-image button with the GIF icon instead.
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.image.setTag(R.id.tag_image_scale_type, ImageView.ScaleType.CENTER_CROP);
            holder.gifImage.setVisibility(View.GONE);
            // 手动展示
            if(getItemCount() == 1) {
                holder.gifIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.largeImageButton2.setVisibility(View.VISIBLE);
                holder.largeImageButton2.setImageResource(R.drawable.home_gif_xt);
            }
            ImageLoaderHelper.getInstance().displayImage(context, bean.getUrl(), holder.image, getItemCount() == 1 ? AppConfig.PLACE_ZW_OPTIONS : AppConfig.LOADING_OPTIONS, AppConfig.createSimpleListener());
        }
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView gifIndicator;
        public View largeImageButton;
        public ImageView largeImageButton2;
        public ImageView gifImage;
        /**
         * The button's drawable from the layout, captured once so it can be restored after the GIF
         * icon replaces it.
         */
        private final Drawable largeImageButton2Default;

        public ImageViewHolder(View itemView) {
            super(itemView);
            View root = itemView.findViewById(R.id.item_view);
            image = (ImageView) root.findViewById(R.id.imageview);
            gifIndicator = (ImageView) root.findViewById(R.id.gif_indicator);
            largeImageButton = root.findViewById(R.id.lagre_image_btn);
            largeImageButton2 = (ImageView) root.findViewById(R.id.large_image_btn2);
            gifImage = (ImageView) root.findViewById(R.id.imageview_gif);
            largeImageButton2Default = largeImageButton2.getDrawable();
        }
    }
}
