/*
 * Keeps a delete icon and a voice icon stacked in one FrameLayout, with at most one visible, and
 * reports a tap on the container as the key of the visible icon. Icons are looked up by drawable
 * name and rebuilt whenever margins or names change, keeping whichever one was visible. The owner
 * adds getContainer() to its layout, calls showIcon to pick the icon and receives taps through
 * OnActionClickListener.
 */
package com.evvenix.support.lib.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SearchActionIcons {

    /**
     * These values are both the SparseArray keys and the action codes passed to onAction; -1
     * stands for no icon.
     */
    public static final int ICON_DELETE = 0;      //删除按钮
    public static final int ICON_VOICE = 1;       //语音识别按钮

    //---- 变量 -----
    private Context context;
    /**
     * createIcon reads these margins when each icon is built, so a change takes effect only
     * through updateLayout.
     */
    private int[] margins = new int[]{0, 0, 0, 0};     //边距 左上右下
    private String voiceIconName = "search_voice";                               //语音图标资源
    private String deleteIconName = "search_delete";
    /**
     * Lets the first updateLayout, run from the constructor, skip restoring visibility, since no
     * icon has been shown yet.
     */
    private boolean firstLayout = true;                    //是否第一次创建图标容器

    //---- 控件 -----
    private IconContainer iconContainer;
    private SparseArray<View> iconViews;

    public SearchActionIcons(Context context) {
        this.context = context;
        // Builds the container and both icons, so getContainer and setOnActionClickListener never
        // see a null container.
        resetMargins();
    }

    /**
     * Lazily builds both icons from the current margins and names; setting the map to null forces
     * the next call to rebuild them.
     */
    private SparseArray<View> getIconViews() {
        if (iconViews == null) {
            iconViews = new SparseArray<>();
            iconViews.put(ICON_VOICE, createIcon(SearchViewUtils.getDrawableId(context, voiceIconName)));
            iconViews.put(ICON_DELETE, createIcon(SearchViewUtils.getDrawableId(context, deleteIconName)));
        }
        return iconViews;
    }

    /**
     * 设置图标视图集合
     *
     * @param iconViews
     */
    public void setIconViews(SparseArray<View> iconViews) {
        // A replacement map must hold both the ICON_DELETE and ICON_VOICE keys, because
        // updateLayout calls get on each of them.
        this.iconViews = iconViews;
    }

    /**
     * 重置边距
     */
    public void resetMargins() {
        updateLayout(0, 0, 0, 0);
    }

    /**
     * 更新图标容器布局和项
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void updateLayout(int left, int top, int right, int bottom) {
        margins[0] = left;
        margins[1] = top;
        margins[2] = right;
        margins[3] = bottom;
        if (iconContainer == null) {
            iconContainer = new IconContainer(context);
        } else {
            iconContainer.removeAllViews();
        }
        // The visible key must be read before the old views are dropped; it is then applied to the
        // new views, which start GONE.
        int visibleId = getVisibleIconId();
        // Dropping the map makes getIconViews recreate both icons with the margins just stored.
        setIconViews(null);
        // Delete is added first, so voice is drawn above it where the two overlap in the
        // FrameLayout.
        iconContainer.addView(getIconViews().get(ICON_DELETE));
        iconContainer.addView(getIconViews().get(ICON_VOICE));
        // On later calls, the icon that was shown is made visible again. For example, if delete
        // was visible, setVoiceIconName rebuilds both icons and shows the new delete view.
        if (firstLayout) {
            firstLayout = false;
        } else if (-1 != visibleId) {
            getIconViews().get(visibleId).setVisibility(View.VISIBLE);
        }
    }

    private ImageView createIcon(int drawableId) {
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        // The icon height matches the line height of 14sp text, the same default size the text box
        // uses.
        int textHeight = SearchViewUtils.getTextHeight(SearchViewUtils.spToPx(context, 14));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, textHeight);
        layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(drawableId);
        // Every icon starts hidden; only showIcon or updateLayout makes one visible.
        imageView.setVisibility(View.GONE);
        return imageView;
    }

    /**
     * 设置图标点击事件
     *
     * @param listener
     */
    public void setOnActionClickListener(final OnActionClickListener listener) {
        if (listener != null) {
            // The listener sits on the container rather than on each icon, so a tap anywhere in it
            // reports whichever icon is visible at tap time.
            iconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int action = getVisibleIconId();
                    // When no icon is visible, the tap is ignored.
                    if (action != -1) {
                        listener.onAction(action);
                    }
                }
            });
        } else {
            iconContainer.setOnClickListener(null);
        }
    }

    /**
     * 显示视图
     *
     * @param id
     */
    public void showIcon(int id) {
        // Shows the icon whose key equals id and hides every other one; an id that matches no key,
        // such as -1, hides all.
        for (int i = 0; i < getIconViews().size(); i++) {
            int viewId = getIconViews().keyAt(i);
            if (viewId == id) {
                getIconViews().get(viewId).setVisibility(View.VISIBLE);
            } else {
                getIconViews().get(viewId).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 返回视图容器
     *
     * @return
     */
    public IconContainer getContainer() {
        return iconContainer;
    }

    /**
     * 设置语音图标资源
     *
     * @param voiceIconName
     */
    public void setVoiceIconName(String voiceIconName) {
        this.voiceIconName = voiceIconName;
        // Rebuilds with the current margins so the new drawable name takes effect.
        updateLayout(margins[0], margins[1], margins[2], margins[3]);
    }

    /**
     * 设置删除图标资源
     *
     * @param deleteIconName
     */
    public void setDeleteIconName(String deleteIconName) {
        this.deleteIconName = deleteIconName;
        updateLayout(margins[0], margins[1], margins[2], margins[3]);
    }

    private int getVisibleIconId() {
        int viewId = -1;
        // SparseArray keeps its keys sorted, so delete (0) is checked before voice (1) if both
        // were visible.
        for (int i = 0; i < getIconViews().size(); i++) {
            viewId = getIconViews().keyAt(i);
            if (getIconViews().get(viewId).getVisibility() == View.VISIBLE) {
                return viewId;
            }
        }
        return -1;
    }

    /**
     * An inner class, so it can only be created through a SearchActionIcons instance; as a
     * FrameLayout it stacks both icons in one spot.
     */
    class IconContainer extends FrameLayout {
        public IconContainer(Context context) {
            super(context);
            initExtras();
        }

        public IconContainer(Context context, AttributeSet attrs) {
            super(context, attrs);
            initExtras();
        }

        public IconContainer(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initExtras();
        }

        private void initExtras() {

        }

    }

    /**
     * Receives ICON_DELETE or ICON_VOICE, never -1.
     */
    public interface OnActionClickListener {
        void onAction(int action);
    }

}
