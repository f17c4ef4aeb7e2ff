/*
 * Plain data model for the filter popups: a FilterData holds a list of FilterItem entries and a
 * click listener, and an item can point to another FilterData through its group to form a second
 * level. The popups read title, value, category, enabled and group to fill their lists and the
 * label, and write the selected flag when an item is tapped.
 */
package com.evvenix.ui.widget.labelview;

import android.widget.AdapterView;

import java.util.List;

public class FilterData {
    private List<FilterItem> items;
    private AdapterView.OnItemClickListener itemClickListener;

    public List<FilterItem> getItems() {
        return items;
    }

    public void setItems(final List<FilterItem> items) {
        this.items = items;
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class FilterItem {
        private String title;
        /**
         * FilterPopupWindow writes this into the label in preference to the title; when it is null
         * the title is used.
         */
        private String value;
        /**
         * Nested list shown in the second column of TwoStagePopupWindow; null marks the item as a
         * leaf, whose tap ends the choice.
         */
        private FilterData group;
        /**
         * Defaults to true; when false, a tap still changes selection and reaches the listener,
         * but the popups leave the label text unchanged (OneStagePopupWindow shows the category
         * instead).
         */
        private boolean enabled = true;
        private int index;
        /**
         * Rewritten by FilterPopupWindow and GroupedFilterPopupWindow on each tap: items equal to
         * the tapped one become true and all others false.
         */
        private boolean selected = false;
        /**
         * GroupedFilterPopupWindow groups items by this key, putting null or empty values under
         * "all".
         */
        private String category;

        public String getValue() {
            return value;
        }

        public FilterData getGroup() {
            return group;
        }

        public void setGroup(final FilterData group) {
            this.group = group;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(final String title) {
            this.title = title;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(final boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(final boolean selected) {
            this.selected = selected;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
