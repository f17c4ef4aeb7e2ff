/*
 * Popup that splits a FilterData list by category into as many as three grids, each a four-column
 * grid. Categories are placed in the order they first appear; the first grid has no heading, while
 * the second and third show their category as a title, and any further categories are not shown. A
 * tap flags the item selected across the full list, writes its title into the label and reports
 * its index in the full list to the listener. The popup then closes. Construction sets up the
 * backdrop, touch and menu-key dismissal; show rebuilds the groups each time.
 */
package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.res.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GroupedFilterPopupWindow extends LabelPopup {
    protected GridView gridView;
    protected TextView titleTwo;
    protected GridView gridTwo;
    protected TextView titleThree;
    protected GridView gridThree;

    protected FilterAdapter adapter;
    protected FilterAdapter adapterTwo;
    protected FilterAdapter adapterThree;

    /**
     * Rebuilt on every show; the LinkedHashMap keeps categories in first-seen order, which decides
     * which grid each group lands in.
     */
    private LinkedHashMap<String, List<FilterData.FilterItem>> groupedItems;


    /**
     * Full ungrouped list from the most recent non-null data; click handlers search it to flip
     * selected flags and to turn a position within a group into a position in the whole list.
     */
    private List<FilterData.FilterItem> selectedItems;

    public GroupedFilterPopupWindow(Context context, int position) {
        super(context, position);
        initView();
    }

    protected void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_popup_window2, null);

        setContentView(contentView);
        if (ThemeUtil.isNightMode()) {
            View overlayView = new View(context);
            overlayView.setBackgroundColor(0x7f000000);
            ((ViewGroup) contentView).addView(overlayView);
        }
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(position);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2000000")));
        setFocusable(true);
        gridView = (GridView) contentView.findViewById(R.id.popup_gridview);
        titleTwo = (TextView) contentView.findViewById(R.id.title_tv2);
        gridTwo = (GridView) contentView.findViewById(R.id.popup_gridview2);
        titleThree = (TextView) contentView.findViewById(R.id.title_tv3);
        gridThree = (GridView) contentView.findViewById(R.id.popup_gridview3);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (GroupedFilterPopupWindow.this.isShowing()) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (GroupedFilterPopupWindow.this.isShowing()) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            dismiss();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }


    @Override
    public void show(FilterData data, AdapterView.OnItemClickListener onItemClickListener, TextView targetView) {
        super.show(data, onItemClickListener, targetView);
        // Everything is hidden first so sections left from an earlier show with more categories do
        // not stay visible.
        gridView.setVisibility(View.GONE);
        titleTwo.setVisibility(View.GONE);
        gridTwo.setVisibility(View.GONE);
        titleThree.setVisibility(View.GONE);
        gridThree.setVisibility(View.GONE);
        if (data != null) {
            selectedItems = data.getItems();
        }
        buildGroups(data);
        // Counts categories in map order: 0 goes to the untitled first grid, 1 and 2 to the titled
        // grids, and 3 or more are skipped. Example: categories A, empty, A, B give A=[items 0,2],
        // all=[1], B=[3]. A fills the first grid, "all" the second and B the third.
        int position = 0;
        for (String title : groupedItems.keySet()) {
            List<FilterData.FilterItem> items = groupedItems.get(title);
            if (position == 0) {
                gridView.setVisibility(View.VISIBLE);
                bindGrid(items, gridView, adapter, onItemClickListener);
            } else if (position == 1) {
                titleTwo.setVisibility(View.VISIBLE);
                gridTwo.setVisibility(View.VISIBLE);
                titleTwo.setText(title);
                bindGrid(items, gridTwo, adapterTwo, onItemClickListener);
            } else if (position == 2) {
                titleThree.setVisibility(View.VISIBLE);
                gridThree.setVisibility(View.VISIBLE);
                titleThree.setText(title);
                bindGrid(items, gridThree, adapterThree, onItemClickListener);
            }
            position++;
        }
    }

    /**
     * With null data or a null list the map stays empty, so show leaves every section hidden.
     */
    private void buildGroups(FilterData data) {
        groupedItems = new LinkedHashMap<>();
        if (data != null && data.getItems() != null) {
            for (FilterData.FilterItem item : data.getItems()) {
                String category = item.getCategory();
                if (TextUtils.isEmpty(category)) {
                    category = "all";
                }
                List<FilterData.FilterItem> list = groupedItems.get(category);
                if (list == null) {
                    list = new ArrayList<>();
                    groupedItems.put(category, list);
                }
                list.add(item);
            }
        }
    }

    /**
     * The listener captures this group's own list, so the clicked position indexes the group, not
     * the full list.
     */
    private void bindGrid(final List<FilterData.FilterItem> items,
                          GridView gridView,
                          FilterAdapter adapter,
                          AdapterView.OnItemClickListener onItemClickListener) {
        if (adapter == null) {
            adapter = new FilterAdapter(context);
            gridView.setAdapter(adapter);
            gridView.setNumColumns(4);
        }
        if (items != null) {
            adapter.setItems(items);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    // Scans the full list and flags only items equal to
                                                    // the tapped one; index keeps the last match, or 0
                                                    // if none match. Example: tapping the second cell of
                                                    // group A above gives index 2.
                                                    FilterData.FilterItem selectedItem = items.get(position);
                                                    int size = selectedItems.size();
                                                    int index = 0;
                                                    for (int i = 0; i < size; i++) {
                                                        if (selectedItem.equals(selectedItems.get(i))) {
                                                            selectedItems.get(i).setSelected(true);
                                                            index = i;
                                                        } else {
                                                            selectedItems.get(i).setSelected(false);
                                                        }
                                                    }
                                                    if (selectedItem.isEnabled()) {
                                                        // Only the title is used here, unlike
                                                        // FilterPopupWindow, which prefers the value.
                                                        String targetValue = selectedItem.getTitle();
                                                        // targetView is the inherited field, since bindGrid
                                                        // takes no view parameter.
                                                        if (targetView != null) {
                                                            GroupedFilterPopupWindow.this.targetView.setText(targetValue);
                                                        }
                                                    }
                                                    if (onItemClickListener != null) {
                                                        // The full-list index replaces the grid position, so
                                                        // the listener can index data.getItems() directly.
                                                        onItemClickListener.onItemClick(parent, view, index, id);
                                                    }
                                                    if (isShowing()) {
                                                        dismiss();
                                                    }
                                                }
                                            }
            );
        }
    }
}
