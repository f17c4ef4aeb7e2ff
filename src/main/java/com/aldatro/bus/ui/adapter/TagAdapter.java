/*
 * Shows tag labels with one highlighted as selected, starting at position 0. Tapping a tag makes
 * it the selection and redraws every row, and getSelected lets the owner read the chosen index.
 */
package com.aldatro.bus.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldatro.bus.R;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

    private List<String> tags;
    private Context context;
    /**
     * Stays 0 even when the list is empty, so it names a real tag only when at least one exists.
     */
    private int selected = 0;

    public TagAdapter(Context context, List<String> tags) {
        this.context = context;
        this.tags = tags;
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        return new TagViewHolder(LayoutInflater.from(context).inflate(R.layout.item_publish_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, final int position) {
        // A null or empty tag leaves the label's previous text in place.
        String tag = getTagAt(position);
        if (!TextUtils.isEmpty(tag)) {
            holder.label.setText(tag);
        }

        // Both branches set a background because recycled rows keep the previous item's look.
        if (selected == position) {
            holder.label.setBackgroundResource(R.drawable.bg_tag_select);
        } else {
            holder.label.setBackgroundResource(R.drawable.bg_tag_normal);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                // The full refresh lets both the old and the new selected rows rebind their
                // backgrounds; the position is the one captured at bind time.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags != null? tags.size() : 0;
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public TagViewHolder(View itemView) {
            super(itemView);
            label = (TextView)itemView.findViewById(R.id.textview);
        }
    }

    /**
     * Returns null when tags is null or the position is past the end; with 3 tags, position 3
     * gives null.
     */
    private String getTagAt(int position) {
        return tags != null && tags.size() > position ? tags.get(position) : null;
    }
}
