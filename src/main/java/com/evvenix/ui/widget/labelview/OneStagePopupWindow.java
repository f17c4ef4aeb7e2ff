/*
 * Popup showing a FilterData list as a single vertical list through TwoStageAdapter. Construction
 * sets up the dimming overlay, backdrop, outside-touch, menu-key and spacer dismissal. Each show
 * with non-empty data rebinds the items and click handler. A tap lets the adapter mark the item,
 * writes its title (or category when disabled) into the label, reports the item's own index as the
 * id, and closes the popup. refresh reapplies theme colours.
 */
package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.res.R;

public class OneStagePopupWindow extends LabelPopup {
    private ListView stageListView;
    private TwoStageAdapter adapter;
    /**
     * Always added to the layout, transparent by day, so refresh can switch the dimming without
     * adding or removing views.
     */
    private View overlayView;

    public OneStagePopupWindow(Context context, int position) {
        super(context, position);
        initView();
    }

    protected void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.one_stage_popup_window, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(position);
        overlayView = new View(context);
        if (ThemeUtil.isNightMode()) {
            overlayView.setBackgroundColor(0x7f000000);
        } else {
            overlayView.setBackgroundColor(Color.TRANSPARENT);
        }
        ((ViewGroup) view).addView(overlayView);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2000000")));
        setFocusable(true);
        stageListView = (ListView) view.findViewById(R.id.stageOne);
        adapter = new TwoStageAdapter(context);
        stageListView.setAdapter(adapter);
        view.setFocusableInTouchMode(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (OneStagePopupWindow.this.isShowing()) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (OneStagePopupWindow.this.isShowing()) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            dismiss();
                        }
                        return true;
                    }

                }
                return false;
            }
        });
        // The spacer area outside the list closes the popup on click.
        view.findViewById(R.id.space_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    public void show(FilterData data, AdapterView.OnItemClickListener onItemClickListener, TextView targetView) {
        super.show(data, onItemClickListener, targetView);

        // Null or empty data returns early, leaving the items and handler from the previous show
        // in place.
        if (data == null || data.getItems() == null || data.getItems().isEmpty()) {
            return;
        } else {
            bindItems(data, onItemClickListener);
        }
    }

    private void bindItems(FilterData data, final AdapterView.OnItemClickListener onItemClickListener) {
        if (data != null && data.getItems() != null) {
            adapter.setItems(data.getItems());
            stageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                         // The adapter's own lookup is used; a null result
                                                         // ignores the tap entirely.
                                                         FilterData.FilterItem selectedItem = adapter.getItemAt(position);
                                                         if (selectedItem != null) {
                                                             adapter.selectItem(selectedItem);
                                                             if (selectedItem.isEnabled()) {
                                                                 // Uses the inherited targetView field with no null
                                                                 // check, so a tap needs a non-null target view from
                                                                 // show.
                                                                 targetView.setText(selectedItem.getTitle());
                                                             } else {
                                                                 // A disabled item puts its category, not its title,
                                                                 // into the label.
                                                                 targetView.setText(selectedItem.getCategory());
                                                             }
                                                             if (onItemClickListener != null) {
                                                                 // The id argument carries the item's stored index
                                                                 // instead of the row id.
                                                                 onItemClickListener.onItemClick(parent, view, position, selectedItem.getIndex());
                                                             }
                                                             if (isShowing()) {
                                                                 dismiss();
                                                             }
                                                         }
                                                     }
                                                 }
            );
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        stageListView.setDivider(new ColorDrawable(context.getResources().getColor(ThemeUtil.isNightMode() ? R.color.l_1_night : R.color.l_1)));
        ThemeUtil.applyBackgroundAttrNoValue(R.attr.b_12, stageListView);
        adapter.notifyDataSetChanged();
        if (ThemeUtil.isNightMode()) {
            overlayView.setBackgroundColor(0x7f000000);
        } else {
            overlayView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
