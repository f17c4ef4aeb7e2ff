/*
 * Backs a single-choice list of FilterItems, showing each title and, for the selected item, a
 * highlight color and an optional check mark. setItems copies the given items into the adapter's
 * own list. selectItem marks one entry selected by its index and clears the rest. Both colors are
 * resolved once in the constructor, so a later theme change is not reflected until a new adapter
 * is made.
 */
package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.res.R;
import com.evvenix.ui.widget.labelview.FilterData.FilterItem;

import java.util.ArrayList;
import java.util.List;

public class TwoStageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<FilterItem> items;
    private FilterItem selectedItem;
    /**
     * When false, the selected row is marked by color alone and the check image stays hidden.
     */
    private boolean showCheck = true;
    private int selectedColor, normalColor;

    public TwoStageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<FilterItem>();
        selectedColor = ThemeUtil.resolveColor(context, R.color.t_7);
        normalColor = ThemeUtil.resolveColor(context, R.color.t_3);
    }

    public TwoStageAdapter(Context context, boolean showCheck) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<FilterItem>();
        this.showCheck = showCheck;
        selectedColor = ThemeUtil.resolveColor(context, R.color.t_7);
        normalColor = ThemeUtil.resolveColor(context, R.color.t_3);
    }

    public void setItems(List<FilterItem> items) {
        if (items != null) {
            // Copies into the adapter's own list, so later changes to the caller's list do not
            // affect it. A null list is ignored.
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the internal list itself, so changes made through it change what the adapter shows.
     */
    public List<FilterItem> getItems() {
        return this.items;
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Matches by getIndex rather than by object, and unselects every item that does not match.
     * With duplicate indices the last match wins: if items A and B both have index 1, only B ends
     * up selected, because clearSelection unselects A when B matches. A null item changes nothing.
     */
    public void selectItem(FilterItem item) {
        if (item != null) {
            for (FilterItem temp : this.items) {
                if (temp.getIndex() == item.getIndex()) {
                    clearSelection();
                    temp.setSelected(true);
                    selectedItem = temp;
                } else {
                    temp.setSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Unselects only the remembered item, which may no longer be in the current list after
     * setItems. selectedItem itself keeps its reference.
     */
    public void clearSelection() {
        if (selectedItem != null) {
            selectedItem.setSelected(false);
        }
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
        TwoStageViewHolder holder;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false applies the row's XML layout
            // parameters without adding the row to parent.
            convertView = inflater.inflate(R.layout.listview_cata_menu_item, parent, false);
            holder = new TwoStageViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.checkView = (ImageView) convertView.findViewById(R.id.chosen);
            convertView.setTag(holder);
        } else {
            holder = (TwoStageViewHolder) convertView.getTag();
        }
        bindItem(this.getItemAt(position), holder);
        return convertView;
    }

    /**
     * A recycled row may still show an earlier item's state, so both branches set the check
     * visibility and the text color explicitly.
     */
    private void bindItem(FilterItem item, TwoStageViewHolder holder) {
        if (item != null) {
            holder.nameView.setText(item.getTitle());
            if (item.isSelected()) {
                if (showCheck) {
                    holder.checkView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkView.setVisibility(View.GONE);
                }
                holder.nameView.setTextColor(selectedColor);
            } else {
                holder.checkView.setVisibility(View.GONE);
                holder.nameView.setTextColor(normalColor);
            }
        }
    }

    static class TwoStageViewHolder {
        TextView nameView;
        ImageView checkView;
    }
}
