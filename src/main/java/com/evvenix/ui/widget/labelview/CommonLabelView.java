/*
 * Lays out one equal-width header per filter group and, when a header is tapped, opens a drop-down
 * popup for that group's FilterData. setGroups or setGroupsWithTypes supply the groups and rebuild
 * the headers. The popup kind comes either from one shared menuType or from a per-group type map.
 * Popups are created lazily and cached by group name, and the dismiss listener set on each popup
 * clears the header selection held in selectedIndex. Picking an item deselects the header and
 * forwards the click to the group's own listener.
 */
package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.res.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class CommonLabelView extends LinearLayout {

    public static int TYPE_SINGLE = 0;
    public static int TYPE_MULTI = 1;
    public static int TYPE_RANGE = 2;
    public static int TYPE_SORT = 3;
    public static int TYPE_CUSTOM = 4;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Maps group name to data and is iterated in insertion order, so headers appear in the map's
     * order.
     */
    private LinkedHashMap<String, FilterData> groups;
    /**
     * Optional per-group popup kinds. When non-null, this map overrides menuType for every header
     * click.
     */
    private LinkedHashMap<String, Integer> groupTypes;
    /**
     * Popups built so far, keyed by group name and reused on later clicks.
     */
    private LinkedHashMap<String, LabelPopup> popups;

    private LabelPopup popupCallback;

    private int menuType; // 单选/多选/区间/两级/自定义
    /**
     * Child index of the header whose popup is open, or -1 when none is.
     */
    private int selectedIndex = -1; // 已选中的popup

    private Drawable arrowSelected, arrowNormal;


    public CommonLabelView(Context context) {
        super(context);
        this.init(context);
    }

    public CommonLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.arrowSelected = context.getResources().getDrawable(R.drawable.arrow_down_p);
        this.arrowNormal = context.getResources().getDrawable(R.drawable.arrow_down_d);
        // Drawables passed to setCompoundDrawables must have bounds set before they are drawn.
        // These use their minimum width and height.
        this.arrowSelected.setBounds( 0, 0, this.arrowSelected.getMinimumWidth(), this.arrowSelected.getMinimumHeight());
        this.arrowNormal.setBounds( 0, 0, this.arrowNormal.getMinimumWidth(), this.arrowNormal.getMinimumHeight());
    }

    public void setPopupCallback(LabelPopup popupCallback) {
        this.popupCallback = popupCallback;
    }

    /**
     * A null map is ignored. Popups cached from earlier groups are dropped.
     */
    public void setGroups(LinkedHashMap<String, FilterData> groups, int menuType) {
        if (groups != null) {
            this.groups = groups;
            this.menuType = menuType;
            // Clears any type map left by an earlier setGroupsWithTypes, so this menuType applies
            // to every group.
            this.groupTypes = null;
            this.popups = new LinkedHashMap<String, LabelPopup>();

            populateGroups();
        }
    }


    /**
     * Works like setGroups, but each group's popup kind is looked up in types by group name. Every
     * group name needs an entry there, because the looked-up Integer is unboxed when the header is
     * clicked.
     */
    public void setGroupsWithTypes(LinkedHashMap<String, FilterData> groups, LinkedHashMap<String, Integer> types) {
        if (groups != null) {
            this.groups = groups;
            this.groupTypes = types;
            this.popups = new LinkedHashMap<String, LabelPopup>();

            populateGroups();
        }
    }

    /**
     * Replaces the items and click listener inside the existing FilterData for groupName rather
     * than swapping the object, so the map keeps the same instance. groupName must already be a
     * key of groups.
     */
    public void updateGroup(String groupName, FilterData data) {
        if (data != null) {
            FilterData oldData = groups.get(groupName);
            oldData.setItems(data.getItems());
            oldData.setItemClickListener(data.getItemClickListener());
        }
    }

    private void populateGroups() {
        // Headers are rebuilt from scratch each time, so child index i always matches the i-th
        // group name.
        removeAllViews();
        for (final String groupName : groups.keySet()) {
            View itemView = inflater.inflate(R.layout.gridview_cata_item, null);
            TextView nameLabel = (TextView) itemView.findViewById(R.id.name);
            nameLabel.setText(groupName);

            itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    HashMap<String, String> umeng_map = new HashMap<String, String>();
                    umeng_map.put("menu_group_name", groupName);
                    int count = getChildCount();
                    // Walks every header: all the others are deselected, and the tapped one
                    // toggles. Tapping the open header closes all popups. Tapping a closed header
                    // selects it, records its index and opens its popup.
                    for (int i = 0; i < count; i++) {
                        View item = getChildAt(i);
                        if (item != view) {
                            deselect(item);
                        } else {
                            if (item.isSelected()) {
                                deselect(item);
                                selectedIndex = -1;
                                dismissPopups();
                            } else {
                                if (i != 0) {
                                    select(view, getChildAt(i - 1));
                                } else {
                                    select(view, null);
                                }

                                selectedIndex = i;
                                if (groupTypes != null) {
                                    showPopupFor(groupTypes.get(groupName), groupName, view);
                                } else {
                                    showPopup(groupName, view);
                                }
                            }
                        }
                    }
                }
            });
            // A width of 0 with weight 1 gives every header an equal share of the row.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            addView(itemView, lp);
        }
    }

    /**
     * Restores a header's normal look. The header root must be a RelativeLayout whose first child
     * is the label TextView.
     */
    private void deselect(View item) {
        item.setSelected(false);
        ThemeUtil.applyTextColorOrAttr(R.color.t_3, (TextView) ((RelativeLayout) item).getChildAt(0));
        ((TextView) ((RelativeLayout) item).getChildAt(0)).setCompoundDrawables(null, null, arrowNormal, null);
        item.findViewById(R.id.divide).setVisibility(View.VISIBLE);
    }



    /**
     * Highlights a header with the selected text color and arrow.
     */
    private void select(View item, View leftItem) {

        item.setSelected(true);
        int color = ThemeUtil.resolveColor(item.getContext(), R.color.t_7);
        TextView text = (TextView) ((RelativeLayout) item).getChildAt(0);
        text.setTextColor(color);
        ((TextView) ((RelativeLayout) item).getChildAt(0)).setCompoundDrawables(null, null, arrowSelected, null);
    }

    /**
     * Returns the pixels between the bottom of view and the bottom of the screen, which is used as
     * the popup height. Example: a screen height of 1920, a view top at y = 300 and a height of
     * 120 give 1920 - 300 - 120 = 1500. A null view gives 0.
     */
    public static int getRemainingHeight(View view, Context ctx) {
        int remainingHeight = 0;
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            int height = view.getHeight();
            remainingHeight = getScreenHeight(ctx) - y - height;
        }
        return remainingHeight;
    }

    public final static int getScreenHeight(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    private void showPopup(String groupName, View view) {
        showPopupFor(menuType, groupName, view);
    }

    /**
     * Reuses the cached popup for groupName or builds one of the requested kind. A kind with no
     * branch here, such as TYPE_CUSTOM, returns without showing anything, and the header stays
     * selected.
     */
    private void showPopupFor(int menuType, final String groupName, final View viewArg) {
        final View view = viewArg;
        LabelPopup popup = null;
        if (popups != null) {
            popup = popups.get(groupName);
        } else {
            popups = new LinkedHashMap<String, LabelPopup>();
        }
        if (popup == null) {
            if (menuType == CommonLabelView.TYPE_SINGLE) {
                popup = new FilterPopupWindow(context, getRemainingHeight(this, context));
                popups.put(groupName, popup);
            } else if (menuType == CommonLabelView.TYPE_MULTI) {
                popup = new GroupedFilterPopupWindow(context, getRemainingHeight(this, context));
                popups.put(groupName, popup);
            } else if (menuType == CommonLabelView.TYPE_RANGE) {
                popup = new OneStagePopupWindow(context, getRemainingHeight(this, context));
                popups.put(groupName, popup);
            } else if (menuType == CommonLabelView.TYPE_SORT) {
                popup = new TwoStagePopupWindow(context, getRemainingHeight(this, context));
                popups.put(groupName, popup);
            } else {
                return;
            }
        }
        // Set on every show, replacing any earlier listener. On dismiss it deselects the open
        // header, makes the divider of the header to its left visible again, and resets
        // selectedIndex.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (selectedIndex >= 0) {
                    View tempView = getChildAt(selectedIndex);
                    if (tempView != null) {
                        deselect(tempView);
                    }
                    if (selectedIndex >= 1) {
                        tempView = getChildAt(selectedIndex - 1);
                        if (tempView != null) {
                            tempView.findViewById(R.id.divide).setVisibility(View.VISIBLE);
                        }
                    }
                    selectedIndex = -1;
                }
            }
        });
        final FilterData data = groups.get(groupName);
        final TextView anchorText = (TextView) ((RelativeLayout) view).getChildAt(0);
        // The wrapped listener first deselects the header, then passes the click on to the group's
        // own listener when one is set.
        popup.show(data, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                deselect(viewArg);
                if (data.getItemClickListener() != null) {
                    data.getItemClickListener().onItemClick(parent, view, position, id);
                }
            }
        }, anchorText);

        // Drops the popup below the whole header row, and only when it is not already on screen.
        if (!popup.isShowing()) {
            popup.showAsDropDown(this);
        }
    }

    /**
     * Closes every cached popup that is showing. Each dismissal runs that popup's listener, which
     * resets the header selection.
     */
    public void dismissPopups() {
        LabelPopup popup;
        if (popups == null || popups.keySet() == null) {
            return;
        }
        for (String key : popups.keySet()) {
            popup = popups.get(key);
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }
    }

    /**
     * Reapplies theme colors to each header's background, label, divider and bottom line, then
     * lets every cached popup refresh itself.
     */
    public void refreshTheme() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View item = getChildAt(i);
            ThemeUtil.applyBackgroundAttrNoValue(R.color.b_15, item);
            TextView label = (TextView) item.findViewById(R.id.name);
            ThemeUtil.applyTextColorOrAttr(R.color.t_3, label);
            View divider = item.findViewById(R.id.divide);
            ThemeUtil.applyBackgroundAttrNoValue(R.color.l_3, divider);
            View bottomLine = item.findViewById(R.id.bottom_line);
            ThemeUtil.applyBackgroundAttrNoValue(R.color.l_1, bottomLine);
        }
        LabelPopup popup;
        if (popups == null || popups.keySet() == null) {
            return;
        }
        for (String key : popups.keySet()) {
            popup = popups.get(key);
            if (popup != null) {
                popup.refresh();
            }
        }
    }
}
