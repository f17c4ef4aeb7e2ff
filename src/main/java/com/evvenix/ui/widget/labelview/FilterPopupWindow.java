/*
 * Popup that shows a flat FilterData list as a four-column grid under a label. Construction
 * inflates the layout and sets up the dim backdrop, outside-touch dismissal and menu-key
 * dismissal, so show can run only after the constructor. Each show rebinds the grid items and the
 * click handler, then sizes the grid to its content after the next layout pass. A tap marks that
 * item selected, writes its value (or title) into the target label, forwards the click and closes
 * the popup.
 */
package com.evvenix.ui.widget.labelview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.evvenix.support.component.util.DensityUtils;

/**
 * 单个的Item实现类
 */
public class FilterPopupWindow extends LabelPopup {
    /**
     * Created on the first show that reaches it and reused afterwards; later shows only replace
     * its items.
     */
    protected FilterAdapter filterAdapter;
    protected GridView gridView;

    public FilterPopupWindow(Context context, int position) {
        super(context, position);
        initView();
    }

    protected void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_popup_window, null);
        setContentView(contentView);
        // Night mode is checked only here, so the dimming overlay reflects the theme at
        // construction time.
        if (ThemeUtil.isNightMode()) {
            View overlayView = new View(context);
            overlayView.setBackgroundColor(0x7f000000);
            ((ViewGroup) contentView).addView(overlayView);
        }
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup height comes straight from the position argument given to the constructor.
        setHeight(position);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2000000")));
        setFocusable(true);
        gridView = (GridView) contentView.findViewById(R.id.popup_gridview);
        contentView.setFocusableInTouchMode(true);
        // A touch-down that reaches the content view, meaning one not consumed by the grid,
        // dismisses the popup; returning true consumes every touch that lands there.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (FilterPopupWindow.this.isShowing()) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // setFocusableInTouchMode above lets the content view receive keys. While showing, both
        // the down and up events of the menu key are consumed, but only the down event dismisses;
        // all other keys pass on.
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (FilterPopupWindow.this.isShowing()) {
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

    /**
     * Registers a one-shot layout listener, because child heights are only known after the grid
     * has laid out. Rows are the item count divided by the column count, rounded up. Height is
     * tallest child times rows, plus 8dp between rows, plus vertical padding, capped at two thirds
     * of the screen. Example: 10 items in 4 columns give rows 3; with a tallest child of 40px, 8dp
     * = 16px and no padding, the result is 40*3 + 2*16 = 152. The cast needs the context to be an
     * Activity.
     */
    private void adjustHeight() {
        gridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int botom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                int rows = 0;
                if (gridView.getCount() % gridView.getNumColumns() == 0) {
                    rows = gridView.getCount() / gridView.getNumColumns();
                } else {
                    rows = gridView.getCount() / gridView.getNumColumns() + 1;
                }
                int totalHeight = measureContentHeight() * rows + (rows - 1) * DensityUtils.dip2px(FilterPopupWindow.this.context, 8) + gridView.getPaddingTop();
                totalHeight += gridView.getPaddingBottom();
                int maxHeight = DensityUtils.getScreenHeight((Activity) context) * 2 / 3;
                totalHeight = totalHeight > maxHeight ? maxHeight : totalHeight;
                ViewGroup.LayoutParams lp = gridView.getLayoutParams();
                lp.height = totalHeight;
                gridView.setLayoutParams(lp);
                // Removing itself stops the setLayoutParams call above from triggering the
                // computation again on every later layout.
                gridView.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * Returns the largest measured height plus top and bottom padding over the children currently
     * attached to the grid, or -1 when it has none.
     */
    private int measureContentHeight() {
        int i = -1;
        for (int j = 0; j < gridView.getChildCount(); j++) {
            View view = gridView.getChildAt(j);
            int w = view.getMeasuredHeight() + view.getPaddingTop() + view.getPaddingBottom();
            i = Math.max(i, w);
        }
        return i;
    }

    @Override
    public void show(final FilterData data, AdapterView.OnItemClickListener onItemClickListener, TextView targetView) {
        // The base show runs first; the handler below reads the targetView field rather than the
        // parameter.
        super.show(data, onItemClickListener, targetView);
        if (filterAdapter == null) {
            filterAdapter = new FilterAdapter(context);
            gridView.setAdapter(filterAdapter);
            gridView.setNumColumns(4);
        }
        // With null data the grid keeps the items and click handler from the previous show.
        if (data != null) {
            filterAdapter.setItems(data.getItems());
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    FilterData.FilterItem selectedItem = filterAdapter.getItemAt(position);
                                                    if (selectedItem != null) {
                                                        // Selection is rebuilt over the whole list by
                                                        // equals, so a previously selected item is cleared
                                                        // before the adapter redraws.
                                                        for (FilterData.FilterItem item : data.getItems()) {
                                                            if (item.equals(filterAdapter.getItemAt(position))) {
                                                                item.setSelected(true);
                                                            } else {
                                                                item.setSelected(false);
                                                            }
                                                        }
                                                        if (selectedItem.isEnabled()) {
                                                            String title = selectedItem.getValue();
                                                            if (title == null) {
                                                                title = selectedItem.getTitle();
                                                            }
                                                            if (FilterPopupWindow.this.targetView != null) {
                                                                FilterPopupWindow.this.targetView.setText(title);
                                                            }
                                                        }
                                                        if (onItemClickListener != null) {
                                                            onItemClickListener.onItemClick(parent, view, position, id);
                                                        }
                                                        // Redraws the grid so the new selection state is
                                                        // visible before the popup closes.
                                                        filterAdapter.notifyDataSetChanged();
                                                        if (isShowing()) {
                                                            dismiss();
                                                        }
                                                    }
                                                }
                                            }
            );
        }
        // Runs on every show and adds a fresh one-shot listener each time.
        adjustHeight();
    }
}
