/*
 * Two-column popup: the first list shows top-level items and the second shows the nested group of
 * the chosen item. show fills the first list and prefills the second from item 0's group. Tapping
 * a first-level item with no group completes the choice at once. Tapping one with a group only
 * rebinds the second list and keeps the popup open. A second-level tap writes the label, reports
 * the first-level position as the id, and closes. Both adapters persist across shows; only their
 * items and click handlers are replaced.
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

public class TwoStagePopupWindow extends LabelPopup {
    private ListView secondStageList;
    private ListView firstStageList;
    private TwoStageAdapter firstStageAdapter;
    private TwoStageAdapter secondStageAdapter;
    private View rootView;
    /**
     * Header area whose background refresh re-themes.
     */
    private View topView;
    private View dividerView;
    private View overlayView;

    public TwoStagePopupWindow(Context context, int position) {
        super(context, position);
        initView();
    }

    protected void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.two_stage_popup_window, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(position);
        overlayView = new View(context);
        if (ThemeUtil.isNightMode()) {
            overlayView.setBackgroundColor(0x7f000000);
        } else {
            overlayView.setBackgroundColor(Color.TRANSPARENT);
        }
        ((ViewGroup) rootView).addView(overlayView);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2000000")));
        setFocusable(true);
        topView = rootView.findViewById(R.id.top);
        dividerView = rootView.findViewById(R.id.div);
        firstStageList = (ListView) rootView.findViewById(R.id.stageOne);
        secondStageList = (ListView) rootView.findViewById(R.id.stageTwo);
        firstStageAdapter = new TwoStageAdapter(context, false);
        firstStageList.setAdapter(firstStageAdapter);
        secondStageAdapter = new TwoStageAdapter(context);
        secondStageList.setAdapter(secondStageAdapter);
        rootView.setFocusableInTouchMode(true);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (TwoStagePopupWindow.this.isShowing()) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (TwoStagePopupWindow.this.isShowing()) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            dismiss();
                        }
                        return true;
                    }

                }
                return false;
            }
        });
        rootView.findViewById(R.id.space_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    public void show(FilterData data, AdapterView.OnItemClickListener onItemClickListener, TextView targetView) {
        super.show(data, onItemClickListener, targetView);

        // Null or empty data returns early, so both lists keep what the previous show bound.
        if (data == null || data.getItems() == null || data.getItems().isEmpty()) {
            return;
        } else {
            bindFirstStage(data, onItemClickListener);
            // The second list is pre-filled from the first item's group; if that group is null,
            // the second list is emptied.
            FilterData.FilterItem firstItem = data.getItems().get(0);
            if (firstItem.getGroup() == null) {
                secondStageAdapter.clearItems();
                secondStageList.setOnItemClickListener(null);
            }
            // With a null group this call is a no-op because of its guard. Otherwise firstPosition
            // 0 is captured, so second-level taps made before any first-level tap report 0 as the
            // id.
            bindSecondStage(0, firstItem.getGroup(), onItemClickListener);
        }
    }

    private void bindFirstStage(FilterData data, final AdapterView.OnItemClickListener onItemClickListener) {
        if (data != null && data.getItems() != null) {
            firstStageAdapter.setItems(data.getItems());
            firstStageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                      public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                                          FilterData.FilterItem selectedItem = firstStageAdapter.getItemAt(position);
                                                          if (selectedItem != null) {
                                                              // Lets the adapter record and show which first-level
                                                              // row is chosen.
                                                              firstStageAdapter.selectItem(selectedItem);
                                                              if (selectedItem.isEnabled()) {
                                                                  targetView.setText(selectedItem.getTitle());
                                                              }
                                                              // A leaf item finishes the choice here: the second
                                                              // list is emptied and its selection cleared. The
                                                              // listener gets the position as both position and
                                                              // id, then the popup closes.
                                                              if (selectedItem.getGroup() == null) {
                                                                  secondStageAdapter.clearItems();
                                                                  if (selectedItem.isEnabled()) {
                                                                      targetView.setText(selectedItem.getTitle());
                                                                  }
                                                                  secondStageAdapter.clearSelection();
                                                                  if (onItemClickListener != null) {
                                                                      onItemClickListener.onItemClick(parent, view, position, position);
                                                                  }
                                                                  if (isShowing()) {
                                                                      dismiss();
                                                                  }
                                                              } else {
                                                                  // Replaces the second list's items and handler,
                                                                  // capturing this position for its taps; the popup
                                                                  // stays open for a second-level choice.
                                                                  bindSecondStage(position, selectedItem.getGroup(), onItemClickListener);
                                                              }
                                                          }
                                                      }
                                                  }
            );
        }
    }

    /**
     * Null data or a null list leaves the second list unchanged.
     */
    private void bindSecondStage(final int firstPosition, FilterData data, final AdapterView.OnItemClickListener onItemClickListener) {
        if (data != null && data.getItems() != null) {
            secondStageAdapter.setItems(data.getItems());
            secondStageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                       public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                           FilterData.FilterItem selectedItem = secondStageAdapter.getItemAt(position);
                                                           if (selectedItem != null) {
                                                               secondStageAdapter.selectItem(selectedItem);
                                                               if (selectedItem.isEnabled()) {
                                                                   String targetValue = selectedItem.getTitle();
                                                                   targetView.setText(targetValue);
                                                               }
                                                               if (onItemClickListener != null) {
                                                                   // The id argument carries the first-level position:
                                                                   // tapping first-level row 2 and then second-level
                                                                   // row 0 calls onItemClick(parent, view, 0, 2).
                                                                   onItemClickListener.onItemClick(parent, view, position, firstPosition);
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
        firstStageList.setDivider(new ColorDrawable(context.getResources().getColor(ThemeUtil.isNightMode() ? R.color.l_1_night : R.color.l_1)));
        ThemeUtil.applyBackgroundAttrNoValue(R.attr.b_12, topView);
        ThemeUtil.applyBackgroundAttrNoValue(R.attr.l_1, dividerView);
        firstStageAdapter.notifyDataSetChanged();
        secondStageAdapter.notifyDataSetChanged();
        if (ThemeUtil.isNightMode()) {
            overlayView.setBackgroundColor(0x7f000000);
        } else {
            overlayView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
