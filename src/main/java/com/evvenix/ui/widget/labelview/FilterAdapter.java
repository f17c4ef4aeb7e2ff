/*
 * Adapts a list of FilterItems to label views, showing each title in one theme color when the item
 * is selected and another when it is not. The adapter holds the caller's list itself rather than a
 * copy. Changes made through either side are therefore shared, and clearItems empties the caller's
 * list too.
 */
package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.res.R;
import com.evvenix.ui.widget.labelview.FilterData.FilterItem;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<FilterItem> items;

    public FilterAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<FilterItem>();
    }


    /**
     * A null list is ignored, and the current items stay.
     */
    public void setItems(List<FilterItem> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list in place, which also empties the list last passed to setItems.
     */
    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.getItemAt(position);
    }

    public FilterItem getItemAt(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder holder;
        // Inflates a row only when there is no view to recycle. The holder stored as the tag saves
        // repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_cata_menu_item, null);
            holder = new FilterViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (FilterViewHolder) convertView.getTag();
        }
        bindItem(this.getItemAt(position), holder);
        return convertView;
    }

    private void bindItem(FilterItem item, FilterViewHolder holder) {
        if (item != null) {
            // Theme colors are read on every bind, so a theme change shows up on the next redraw.
            // The fallback is -1, which as an ARGB int is opaque white.
            TypedArray ta = context.obtainStyledAttributes(null, R.styleable.EvvenixTheme);
            int selected = ta.getColor(R.styleable.EvvenixTheme_t_7, -1);
            int blank = ta.getColor(R.styleable.EvvenixTheme_t_1, -1);
            // A TypedArray must be recycled once its values are read.
            ta.recycle();
            holder.nameView.setText(item.getTitle());
            if (item.isSelected()) {
                holder.nameView.setTextColor(selected);
            } else {
                holder.nameView.setTextColor(blank);
            }
        }
    }

    static class FilterViewHolder {
        public TextView nameView;
    }
}
