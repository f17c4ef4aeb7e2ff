/*
 * Confirmation dialog with a message, an optional description, left and right buttons and a close
 * button. Text and visibility are set through setters before showing, then applied once by
 * updateViews when the view is created. A single click listener, built in onCreate, routes by view
 * id. The left and right buttons call a custom listener if one is set and otherwise dismiss; the
 * close button always dismisses. showLoading swaps the button row for a progress row.
 */
package com.aldatro.bus.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatro.bus.R;

public class DeleteDialog extends BusBaseDialog {
    private TextView leftButton;
    private TextView rightButton;
    private TextView contentText;
    private TextView descriptionText;
    private LinearLayout buttonLayout;
    private LinearLayout loadingLayout;
    private View closeButton;

    private String leftText;
    private String rightText;
    private String descriptionString;
    /**
     * Both flags default to true and are only read in updateViews, where false hides the view.
     */
    private boolean showDescription = true;
    private boolean showClose = true;

    private View.OnClickListener clickListener;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    /**
     * 设置左侧事件响应，设置后点击不会自动dismiss()
     *
     * @param leftClickListener 左侧按钮响应
     */
    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        // Once set, the left button no longer dismisses by itself, so the listener must call
        // dismiss() if needed.
        this.leftClickListener = leftClickListener;
    }

    /**
     * 设置右侧事件响应，设置后点击不会自动dismiss()
     *
     * @param rightClickListener 右侧按钮响应
     */
    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    /**
     * 获取左侧按钮文字
     *
     * @return 左侧按钮文字
     */
    public String getLeftText() {
        return leftText;
    }

    /**
     * 设置左侧按钮文字
     *
     * @param leftText 左侧按钮文字
     */
    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    /**
     * 获取右侧按钮文字
     *
     * @return 右侧按钮文字
     */
    public String getRightText() {
        return rightText;
    }

    /**
     * 设置右侧按钮文字
     *
     * @param rightText 右侧按钮文字
     */
    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    /**
     * 设置表述文字
     *
     * @param description 表述文字
     */
    public void setDescription(String description) {
        this.descriptionString = description;
    }

    /**
     * 获取表述文字
     *
     * @return 表述文字
     */
    public String getDescription() {
        return descriptionString;
    }

    /**
     * 设置是否显示描述性内容
     */
    public void setShowDescription(boolean showDescription) {
        // Setters only take effect through updateViews, which runs in onViewCreated, so a call
        // after the view exists changes nothing on screen.
        this.showDescription = showDescription;
    }

    /**
     * 设置是否显示右上角关闭按钮
     */
    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated, so clickListener already exists when it is attached
        // to the buttons.
        initClickListener();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_dynamic_delete, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        leftButton = (TextView) view.findViewById(R.id.dialog_button_left);
        rightButton = (TextView) view.findViewById(R.id.dialog_button_right);
        contentText = (TextView) view.findViewById(R.id.dialog_content);
        descriptionText = (TextView) view.findViewById(R.id.dialog_description);
        buttonLayout = (LinearLayout) view.findViewById(R.id.dialog_btn_layout);
        loadingLayout = (LinearLayout) view.findViewById(R.id.dialog_loading_layout);
        closeButton = view.findViewById(R.id.close_dialog);
        // Runs after the lookups above, since it writes to those views.
        updateViews();

        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

    }

    /**
     * 更新Views
     */
    private void updateViews() {
        // message comes from the base class. Empty or null strings leave the layout's own text in
        // place.
        if (!TextUtils.isEmpty(message)) {
            contentText.setText(message);
        }
        if (!TextUtils.isEmpty(descriptionString)) {
            descriptionText.setText(descriptionString);
        }
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
        // Each new view starts with buttons visible and loading hidden, even if showLoading was
        // called on an earlier view.
        buttonLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        if (!showDescription) {
            descriptionText.setVisibility(View.GONE);
        }
        if (!showClose) {
            closeButton.setVisibility(View.GONE);
        }

    }

    /**
     * 显示进度条
     */
    public void showLoading() {
        // Requires the view to exist; before onViewCreated, loadingLayout is null.
        loadingLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);
    }


    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener is shared by the three views, so the action is chosen by view id.
                int viewID = v.getId();
                if (viewID == R.id.dialog_button_left) {
                    if (leftClickListener != null) {
                        leftClickListener.onClick(v);
                    } else {
                        dismiss();
                    }
                } else if (viewID == R.id.dialog_button_right) {
                    if (rightClickListener != null) {
                        rightClickListener.onClick(v);
                    } else {
                        dismiss();
                    }
                } else if (viewID == R.id.close_dialog) {
                    dismiss();
                }
            }
        };
    }
}
