/*
 * Feeds a list of image folders to an Android list view, one row per folder showing its name, item
 * count and a cover thumbnail. Rows reuse inflated views through a holder. Thumbnails come through
 * an ImageLoader whose callback paints a bitmap only while the image view's tag still names the
 * path that was requested.
 */
package com.evvenix.support.lib.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.evvenix.support.R;

import java.util.List;

public class ImageBucketAdapter extends BaseAdapter {

    final String TAG = getClass().getSimpleName();

    Activity act;


    List<ImageBucket> dataList;

    ImageLoader imageLoader ;
    /**
     * A bitmap is painted only if the first extra parameter equals the view's tag, so a row
     * recycled for another folder keeps its new image instead of a late result.
     */
    ImageLoader.Callback imageCallback = new ImageLoader.Callback() {
        @Override
        public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                if (url != null && url.equals((String) imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    Log.e(TAG, "callback, bmp not match");
                }
            } else {
                Log.e(TAG, "callback, bmp null");
            }
        }
    };

    public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
        this.act = act;
        dataList = list;
        imageLoader = new ImageLoader();
    }
    private int selectedPosition = 0;
    private ImageView selectedView;
    public void setSelectedPosition(int position) {
        if(null != selectedView){
            selectedView.setVisibility(View.GONE);
        }
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        // A null list yields no rows, but getBucket and getView still index dataList directly.
        return dataList != null ? dataList.size() : 0;
    }

    public ImageBucket getBucket(int position) {
        return dataList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getBucket( position );
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up and cached in a holder only for newly inflated rows, and
        // recycled rows reuse them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(act,R.layout.album_item_image_bucket,null);

            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.unread);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageBucket item = dataList.get(position);



        // A zero or negative count hides the label, while a count of 5 shows "(5)".
        if (item.count > 0) {
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText("(" + item.count + ")");
        } else {
            holder.count.setVisibility(View.GONE);
        }
        holder.name.setText(item.name);
        // The folder's last image is its cover, and its full path becomes the tag before loading
        // so the callback can check it.
        if (null != item.images && item.images.size() > 0) {
            String thumbUrl = item.images.get(item.images.size() -1).thumbnailPath;
            String url = item.images.get(item.images.size() -1).imagePath;

            holder.thumbnail.setTag(url);
            imageLoader.loadImage( holder.thumbnail, thumbUrl, url, imageCallback );
        } else {
            // Clearing the bitmap stops a recycled row from keeping another folder's cover.
            holder.thumbnail.setImageBitmap(null);
            Log.e(TAG, "no images in bucket " + item.name);
        }

        return convertView;
    }

    static class ViewHolder {
        public ImageView thumbnail;
        public TextView name;
        public TextView count;
    }
}
