/*
 * Backs a three-column photo picker grid in which each cell shows an item's thumbnail with a
 * selected or unselected marker, and tapping a cell toggles its path in a shared list of selected
 * paths. When showCamera is set, a placeholder item occupies position 0, and tapping it asks for
 * the camera instead. The selection limit counts selectedPaths minus any entries equal to "$".
 * Each tap reports to the caller as a Handler message: 0 when the limit blocks the tap, 1 after a
 * toggle with arg1 holding the list size, and 2 to request the camera.
 */
package com.evvenix.support.lib.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.support.R;
import com.evvenix.support.component.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    final String TAG = getClass().getSimpleName();

    Activity act;

    /**
     * This is the adapter's own list, so inserting the camera placeholder never alters the
     * caller's list, though the ImageItem objects themselves are shared with it.
     */
    List< ImageItem > dataList;

    ImageLoader imageLoader ;

    private OnSelectListener listener = null;

    public void setListener(OnSelectListener listener){
        this.listener = listener;
    }
    /**
     * A bitmap whose requested path no longer equals the view's tag is dropped, because the
     * recycled cell has been bound to a different item in the meantime.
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
    private Handler handler;
    private int maxSelected;
    public interface OnSelectListener{
        void onSelectedCountChanged(int count);
    }
    private int screenWidth ;
    /**
     * When the caller supplies a list, it is kept by reference rather than copied, so each toggle
     * here also changes the caller's list; otherwise this empty list is used.
     */
    private List<String> selectedPaths = new ArrayList<String>();
    private boolean showCamera = false;

    public ImageGridAdapter(Activity act,
                            List< ImageItem > list,
                            Handler handler,
                            List<String> selectedPaths,
                            int maxSelected,
                            boolean showCamera) {
        this.act = act;
        dataList = new ArrayList< ImageItem >();
        dataList.addAll(list);
        // Items whose path is already selected are marked here, before the camera placeholder is
        // inserted, so each index still matches an input item.
        for (int i = 0; i < dataList.size(); i++) {
            if( null != selectedPaths && selectedPaths.contains( dataList.get( i ).imagePath ) ) {
                dataList.get(i).isSelected = true;
            }
        }
        imageLoader = new ImageLoader();
        this.handler = handler;
        this.screenWidth = DensityUtils.getScreenWidth( act );
        if( null != selectedPaths ) {
            this.selectedPaths = selectedPaths;
        }
        this.maxSelected = maxSelected ;
        this.showCamera= showCamera;
        if( showCamera ) {
            // The placeholder has null paths, so its cell's tag is null, and getView draws the
            // camera icon for it instead of loading a thumbnail.
            ImageItem item = new ImageItem();
            dataList.add(0,item);
        }
    }
    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0 ;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder = null;
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = View.inflate(act, R.layout.album_item_image_grid,null);
            holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.imageLayout);
            ViewGroup.LayoutParams p = holder.imageLayout.getLayoutParams();
            // Cells are square and a third of the screen width, so 1080 px gives 360x360 cells;
            // the size is set only when a view is first inflated.
            p.width = screenWidth/3;
            p.height = p.width;
            holder.imageLayout.setLayoutParams( p );
            holder.image = (ImageView) convertView
                    .findViewById(R.id.image);
            holder.selectedIcon = (ImageView) convertView
                    .findViewById(R.id.isselected);
            holder.maskView = (TextView)convertView.findViewById(R.id.imageMask);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        final ImageItem item = dataList.get(position);
        final GridViewHolder capturedHolder = holder;
        // The tag is set before loading so the callback can match the bitmap to this binding.
        holder.image.setTag(item.imagePath);
        if (position == 0 && showCamera) {
            holder.image.setImageResource(R.drawable.album_take_photo_selector);
            holder.selectedIcon.setVisibility(View.GONE);
            holder.maskView.setVisibility(View.GONE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // entries equal to "$" do not count towards the limit
                    int count = selectedPaths.size();
                    for( String path : selectedPaths ){
                        if ( path.equals("$")) {
                            count--;
                        }
                    }
                    // Example: with selectedPaths ["a", "$", "b"] and maxSelected 3 the count is
                    // 2, so message 2 requests the camera.
                    if( count < maxSelected ) {
                        Message.obtain(handler, 2).sendToTarget();
                    } else {
                        // 0: selection limit reached
                        Message.obtain(handler, 0).sendToTarget();
                    }
                }
            });
        } else {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            imageLoader.loadImage(holder.image, item.thumbnailPath, item.imagePath, imageCallback);

            // The item flag sets the look first, and membership in selectedPaths then overrides it
            // to selected; a non-member at a nonzero position is shown unselected, with the mask
            // left as the flag set it.
            if (item.isSelected) {
                holder.maskView.setVisibility(View.VISIBLE);
                holder.selectedIcon.setImageResource(R.drawable.album_photo_select);
            } else {
                holder.maskView.setVisibility(View.GONE);
                holder.selectedIcon.setImageResource(R.drawable.album_photo_unselect);
            }

            if( selectedPaths.contains(item.imagePath) ) {
                holder.maskView.setVisibility(View.VISIBLE);
                holder.selectedIcon.setImageResource(R.drawable.album_photo_select);
            } else if( position != 0 ) {
                holder.selectedIcon.setImageResource(R.drawable.album_photo_unselect);
            }

            // A new listener is attached on each bind, so it captures the current item and holder
            // rather than those from the view's earlier use.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This equals item.imagePath, since both come from dataList at this position.
                    String path = dataList.get(position).imagePath;
                    int count = selectedPaths.size();
                    for( String tmp : selectedPaths ){
                        if ( tmp.equals("$")) {
                            count--;
                        }
                    }
                    // Below the limit a tap toggles the item, while at or above it only
                    // deselection is allowed. Example with maxSelected 9 and nine real paths:
                    // tapping a selected item removes it, and tapping an unselected one sends
                    // message 0.
                    if (count < maxSelected ) {
                        item.isSelected = !item.isSelected;
                        if (item.isSelected) {
                            capturedHolder.selectedIcon.setVisibility(View.VISIBLE);
                            capturedHolder.selectedIcon.setImageResource( R.drawable.album_photo_select);
                            capturedHolder.maskView.setVisibility(View.VISIBLE);
                            selectedPaths.add(path);
                            // arg1 carries the full list size with "$" entries included, unlike
                            // the count used for the limit.
                            Message msg = Message.obtain(handler, 1);
                            msg.arg1 = selectedPaths.size();
                            msg.sendToTarget();
                        } else if( !item.isSelected ) {
                            capturedHolder.selectedIcon.setImageResource(R.drawable.album_photo_unselect);
                            capturedHolder.maskView.setVisibility(View.GONE);
                            // List.remove(Object) drops only the first equal path.
                            selectedPaths.remove(path);
                            Message msg = Message.obtain(handler, 1);
                            msg.arg1 = selectedPaths.size();
                            msg.sendToTarget();
                        }
                    } else {
                        if( item.isSelected ) {
                            // Inside this branch the flag is true, so the expression evaluates to
                            // false and the item becomes unselected.
                            item.isSelected = !item.isSelected?true:false;
                            capturedHolder.selectedIcon.setImageResource(R.drawable.album_photo_unselect);
                            capturedHolder.maskView.setVisibility(View.GONE);
                            selectedPaths.remove(path);
                            Message msg = Message.obtain(handler, 1);
                            msg.arg1 = selectedPaths.size();
                            msg.sendToTarget();

                        } else {
                            Message.obtain(handler, 0).sendToTarget();
                        }
                    }
                }
            });


        }
        return convertView;
    }
    /**
     * Holds the cell's child views so a recycled cell skips the findViewById lookups.
     */
    class GridViewHolder {
        private RelativeLayout imageLayout;
        private ImageView image ;
        private ImageView selectedIcon;
        private TextView maskView;
    }
}
