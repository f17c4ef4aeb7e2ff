/*
 * Maintains a grid of chosen image paths in which a "$" entry stands for the add-photo cell, kept
 * last and dropped once the real photo count reaches maxPictures. initView seeds the list with
 * only that cell and hands it to ImageChooseAdapter, and setImages replaces the contents and
 * stores the callback. The adapter reports taps back through onPhotoClick, which opens
 * PhotoChooseActivity for the add cell, and onDeleteClick, which plays the shared delete
 * animation, removes the path when it ends and then notifies the callback. CustomArrayAdapter
 * repeats the delete and add-cell rules for a list-based view over its own list, reusing the outer
 * animation, limit and callback.
 */
package com.aldatro.bus.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.BitmapUtils;
import com.aldatro.bus.R;
import com.aldatro.bus.ui.activity.PhotoChooseActivity;
import com.aldatro.bus.ui.adapter.ImageChooseAdapter;
import com.aldatro.bus.ui.callback.ImageSelectCallback;

import java.util.ArrayList;
import java.util.List;

public class DynamicImageChooseView extends RelativeLayout implements ImageChooseAdapter.Callback {
    /**
     * Sentinel path for the add cell; it is matched with equals, so a real path equal to "$" would
     * be treated as the add cell.
     */
    public static String ADD_PLACEHOLDER = "$";
    private RecyclerView recyclerView;
    private Context context;
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ImageChooseAdapter adapter;
    private ImageSelectCallback listener;
    private Animation deleteAnimation;
    /**
     * Upper bound on real photos; the add cell does not count toward it and is dropped or hidden
     * once the bound is reached.
     */
    private int maxPictures = 9;

    public DynamicImageChooseView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public DynamicImageChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflates the container layout into this view itself, so the lookup below finds the
        // RecyclerView as its child.
        View.inflate(context, R.layout.view_image_choose_container, this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_photos);
        //增删图片的动画效果
        deleteAnimation = AnimationUtils.loadAnimation(context, R.anim.image_del_animate);
        // Starts with only the add cell, so an empty chooser still shows one tappable cell in the
        // three-column grid.
        imagePaths.add(ADD_PLACEHOLDER);
        adapter = new ImageChooseAdapter(context, this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter.setPaths(imagePaths);
    }

    /**
     * Any "$" in the input is skipped and one is appended afterwards only if there is room, so 9
     * paths give 9 cells and no add cell while 3 paths give 4 cells. A null list keeps the current
     * paths but still replaces the callback.
     */
    public void setImages(List<String> pictures, ImageSelectCallback callback) {
        this.listener = callback;
        if (pictures != null) {
            imagePaths.clear();
            for (String str: pictures) {
                if (!ADD_PLACEHOLDER.equals(str)) {
                    imagePaths.add(str);
                }
            }
            if (getPictureCount() < maxPictures) {
                imagePaths.add(ADD_PLACEHOLDER);
            }
            adapter.setPaths(imagePaths);
        }
    }

    private int getPictureCount() {
        // Example: ["a","b","$"] gives 3 - 1 = 2, while nine paths with no "$" give 9.
        return (imagePaths.indexOf(ADD_PLACEHOLDER) < 0) ? imagePaths.size() : imagePaths.size() - 1;
    }

    @Override
    public void onPhotoClick(int position) {
        // The add cell is always the last entry and exists only below the limit, so this matches
        // taps on it and ignores taps on photos. The whole list, add cell included, goes out under
        // "urls" with the limit under "max_pic". The result reaches the host Activity's
        // onActivityResult with request code 19999, so context must be an Activity or the cast
        // throws.
        if (position == imagePaths.size() - 1 &&
            getPictureCount() < maxPictures) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("urls", imagePaths);
            bundle.putInt("max_pic", maxPictures);
            ActivityNavigator.startActivityForResult((Activity) context, PhotoChooseActivity.class, bundle, 19999);
        }
    }

    @Override
    public void onDeleteClick(final ImageChooseAdapter.ImageChooseViewHolder holder, final int position) {
        // Positions at or past the photo count belong to the add cell, which has no delete.
        if (position < getPictureCount()) {
            // The single Animation instance is shared, so this replaces any listener set by an
            // earlier delete.
            deleteAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // position was captured when the icon was tapped and is removed only once the
                    // animation finishes.
                    imagePaths.remove(position);
                    // The adapter holds this same list, so the placeholder restored below is
                    // counted at its next layout.
                    adapter.setPaths(imagePaths);

                    //再添加回来
                    if (imagePaths.indexOf(ADD_PLACEHOLDER) < 0) {
                        // A full list had no add cell; after one removal it is below the limit
                        // again, so the cell is appended to reopen adding.
                        imagePaths.add(ADD_PLACEHOLDER);
                    }

                    if (listener != null) {
                        // The callback receives the list with the add cell still at its end.
                        listener.onImagesSelected(imagePaths);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            holder.image.startAnimation(deleteAnimation);
            // Hidden at once so the icon cannot be tapped again while the animation runs.
            holder.deleteIcon.setVisibility(GONE);
        }
    }

    /**
     * List-view variant of the same chooser, working on its own urls list; maxPictures still comes
     * from the outer view.
     */
    public class CustomArrayAdapter extends ArrayAdapter<String> {
        private LayoutInflater inflater;
        private ArrayList<String> urls;

        /**
         * Swaps the list that getCount, getPictureCount and getView read, then redraws.
         */
        public void updateUrls(ArrayList<String> paths) {
            this.urls = paths;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        /** Real photo count of urls, ignoring the add cell if present. */
        private int getPictureCount() {
            return (urls.indexOf(ADD_PLACEHOLDER) < 0) ? urls.size() : urls.size() - 1;
        }

        public CustomArrayAdapter(Context context, ArrayList<String> paths) {
            super(context, R.layout.item_toolbar_gallery, paths);
            this.urls = paths;
            this.inflater = (LayoutInflater) this.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView,
                final ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_toolbar_gallery,
                        parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.image_view);
                holder.deleteView = (ImageView) convertView
                        .findViewById(R.id.image_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String url = urls.get(position);
            try {
                Bitmap adder = null;
                if (ADD_PLACEHOLDER.equals(url)) {
                    // At the limit the add cell stays in the list but is drawn blank, with both
                    // image and delete icon hidden.
                    if (getPictureCount() == maxPictures) {
                        holder.imageView.setVisibility(GONE);
                        holder.deleteView.setVisibility(GONE);
                    } else {
                        adder = BitmapFactory.decodeResource(getResources(), R.drawable.add_photos);
                        holder.deleteView.setVisibility(GONE);
                        holder.imageView.setVisibility(VISIBLE);
                    }
                } else {
                    // Real photos are decoded as thumbnails bounded by 160 and 230 and get a
                    // visible delete icon.
                    adder = BitmapUtils.createThumbnail(url, 160, 230);
                    holder.imageView.setVisibility(VISIBLE);
                    holder.deleteView.setVisibility(VISIBLE);
                }
                // For the add cell at the limit adder is still null, which clears any bitmap left
                // over from a recycled row.
                holder.imageView.setImageBitmap(adder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final ViewHolder viewHolder = holder;
            // Set on every getView because recycled rows move to new positions; each listener
            // captures this call's position.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position < getPictureCount()) {
                        deleteAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                urls.remove(position);

                                //再添加回来
                                if (urls.indexOf(ADD_PLACEHOLDER) < 0) {
                                    // As in the outer view, a list that was full regains its add
                                    // cell after one removal.
                                    urls.add(ADD_PLACEHOLDER);
                                }
                                notifyDataSetChanged();

                                if (listener != null) {
                                    listener.onImagesSelected(urls);
                                }

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        viewHolder.imageView.startAnimation(deleteAnimation);
                        viewHolder.deleteView.setVisibility(GONE);
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            public ImageView imageView;
            public ImageView deleteView;
        }
    }
}
