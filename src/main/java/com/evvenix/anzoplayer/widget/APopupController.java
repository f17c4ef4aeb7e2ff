/*
 * Wraps a PopupWindow inside a FrameLayout, so subclasses only supply a layout name and react once
 * that layout is inflated. Each constructor calls initLayoutName and then initPopupWindow.
 * setContent must run next to record the anchor, inflate the named layout into this view and hand
 * it to the popup. show and dismiss both check the shared showing flag and anchorView, so the
 * listeners fire once per change, and a popup closed by the system is routed back through dismiss
 * to keep the flag in step.
 */
package com.evvenix.anzoplayer.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * 此控件为PopupWindow的基础对象包装
 * @Class name: APopupController.java
 */
public abstract class APopupController extends FrameLayout {

	public static final String TAG = APopupController.class.getName();

    protected PopupWindow popupWindow;
    protected String layoutName = "";
    protected boolean showing = false;
    protected OnShowListener showListener;
    protected OnHideListener hideListener;
    protected int animationStyle;
    protected Context context;

    protected View anchorView, contentView;
    
    public APopupController(Context context){
    	super(context);
    	this.context = context;
    	// Called while this superclass constructor runs, before any subclass field initializers,
    	// so an implementation can rely only on fields declared in this class.
    	initLayoutName();
		initPopupWindow();
    }

	public APopupController(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayoutName();
		initPopupWindow();
	}

	public APopupController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initLayoutName();
		initPopupWindow();
	}
	
	/**
	 * 初始化layoutName
	 */
	public abstract void initLayoutName();
	
	/**
	 * 在view加载后调用
	 * @param view
	 */
	public abstract void onContentInflated(View view);
	
	/**
	 * 初始化PopupWindow
	 */
    public void initPopupWindow() {
        popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Sends system-initiated dismissals through dismiss() so showing is reset and the
                // hide listener runs. When dismiss() itself caused this, showing is already false
                // and the second call does nothing.
                dismiss();
            }
        });
        // Default animation, applied only when show() next runs; setAnimationStyle replaces it.
        animationStyle = android.R.style.Animation;
    }

    /**
     * 设置contentView
     * @param anchorView	view父布局
     * @param width		contentView的宽度
     * @param height	contentView的高度
     */
    public void setContent(View anchorView, int width, int height) {
        this.anchorView = anchorView;
        this.removeAllViews();
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Resolves layoutName to a layout id at runtime and inflates it with this FrameLayout as
        // root, so contentView is this view itself. removeAllViews above keeps repeated calls from
        // stacking layouts.
        contentView = mLayoutInflater.inflate(getResources().getIdentifier(layoutName, "layout", context.getPackageName()), this);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        // Subclasses look up their child views here, after the popup size is set.
        onContentInflated(contentView);
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the popup, but the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示PopupWindow
     * @param gravity
     * @param x
     * @param y
     * @param anchor 为空时按gravity显示，否则显示在其下方
     */
    public void show(int gravity, int x, int y, View anchor) {
        // Does nothing if already showing, if setContent has not supplied an anchor yet, or if the
        // anchor is not attached to a window (no window token).
        if (!showing && anchorView != null && anchorView.getWindowToken() != null) {
            popupWindow.setAnimationStyle(animationStyle);
            checkApiLevel();
            // A null anchor places the popup in anchorView's window by gravity and offsets.
            // Otherwise it drops down below the given view, and gravity, x and y are ignored.
            if (anchor == null)
                popupWindow.showAtLocation(anchorView, gravity, x, y);
            else
                popupWindow.showAsDropDown(anchor);
            showing = true;
            if (showListener != null) showListener.onShow();
        }
    }

    public void dismiss() {
        // Clearing showing before popupWindow.dismiss() makes the OnDismissListener's re-entrant
        // call do nothing, so onHide fires only once.
        if (anchorView != null && showing) {
            showing = false;
            popupWindow.dismiss();
            if (hideListener != null) hideListener.onHide();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void checkApiLevel() {
    	if (Build.VERSION.SDK_INT >= 14) {
        }
    }

    /**
     * 判断是否显示
     * @return
     */
    public boolean isShowing() {
        return showing;
    }

    public void setOnShowListener(OnShowListener listener) {
        this.showListener = listener;
    }

    public void setOnHideListener(OnHideListener listener) {
        this.hideListener = listener;
    }

    public static interface OnShowListener {
        public void onShow();
    }

    public static interface OnHideListener {
        public void onHide();
    }
}
