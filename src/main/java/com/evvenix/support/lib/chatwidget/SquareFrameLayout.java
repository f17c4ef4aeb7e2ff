/*
 * A FrameLayout that measures itself and its children as a square, whose side is the width the
 * parent offers and whose offered height is ignored.
 */
package com.evvenix.support.lib.chatwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 当FrameLayout使用时，宽高始终保持一致
 */
public class SquareFrameLayout extends FrameLayout {
    
    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SquareFrameLayout(Context context) {
        super(context);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        // 高度和宽度一样
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        
        // Both specs become EXACTLY the measured width. For example, width 400 EXACTLY and height
        // 800 give 400 by 400, while an UNSPECIFIED width gives 0 by 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
