/*
 * Backs a photo picker grid: each path becomes a thumbnail tile with a delete icon, and the entry
 * equal to ADD_MARKER becomes an add-photo tile without one. setPaths replaces the list and
 * refreshes the whole grid. Taps on tiles and on delete icons go to the Callback with the position
 * captured at bind time. The adapter never edits the list itself, so the owner changes it and
 * calls setPaths again.
 */
package com.aldatro.bus.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvenix.support.component.util.BitmapUtils;
import com.aldatro.bus.R;

import java.util.List;

public class ImageChooseAdapter extends RecyclerView.Adapter<ImageChooseAdapter.ImageChooseViewHolder> {

    // Path entry that stands for the "add photo" tile
    public static String ADD_MARKER = "$";
    private List<String> paths;
    private Callback callback;
    /**
     * Supplied by the constructor and used to decode the add-photo drawable.
     */
    public Context context;

    public void setPaths(List<String> paths) {
        this.paths = paths;
        // Redraws every tile, so the positions captured in click listeners are rebuilt after any
        // change to the list.
        notifyDataSetChanged();
    }

    public ImageChooseAdapter(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public ImageChooseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_image_choose_container, parent, false);
        return new ImageChooseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageChooseViewHolder holder, final int position) {
        // paths is non-null here because getItemCount returns 0 while it is null.
        String itemData = paths.get(position);

        try {
            Bitmap bitmap;

            // ADD_MARKER is the receiver, so a null path does not throw here; only an entry equal
            // to it by value is treated as the add tile.
            if (ADD_MARKER.equals(itemData)) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.add_photos);
                // Both branches set both visibilities because recycled tiles keep whatever the
                // previous item set.
                holder.image.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.GONE);
            } else {
                // Decodes a 120 by 120 thumbnail from the file path on every bind.
                bitmap = BitmapUtils.createThumbnail(itemData, 120, 120);
                holder.image.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.VISIBLE);
            }
            holder.image.setImageBitmap(bitmap);

            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // Reports the position captured when this tile was bound, which matches
                        // the list as long as every change goes through setPaths.
                        callback.onPhotoClick(position);
                    }
                }
            });
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onDeleteClick(holder, position);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure is printed and the rest of the bind is skipped, so the tile can keep its
            // earlier image and listeners.
            e.printStackTrace();
        }
    }

    /**
     * Returns paths.size() when no ADD_MARKER entry exists, else the last index; both [a, b, $]
     * and [a, b] give 2.
     */
    private int getAddPosition() {
        int index = paths.indexOf(ADD_MARKER);
        return index < 0 ? paths.size() : (paths.size() - 1);
    }

    @Override
    public int getItemCount() {
        return paths != null ? paths.size() : 0;
    }

    public static class ImageChooseViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final ImageView deleteIcon;
        public final RelativeLayout item;

        public ImageChooseViewHolder(View view) {
            super(view);
            item = (RelativeLayout) view.findViewById(R.id.item);
            image = (ImageView) view.findViewById(R.id.img_photo);
            deleteIcon = (ImageView) view.findViewById(R.id.icon_delete);
        }
    }

    /**
     * Implemented by the owner; positions are indexes into the current paths list, and
     * onDeleteClick also receives the tapped tile's holder.
     */
    public interface Callback {

        public void onDeleteClick(ImageChooseViewHolder holder, int position);

        public void onPhotoClick(int position);
    }
}
