/*
 * RelativeLayout subclass that ignores RelativeLayout rules and centres each non-gone child in the
 * layout's bounds, shifted by the child's leftMargin and topMargin. onMeasure sizes the layout to
 * the largest margin-plus-size of any child, and onLayout then centres the children using that
 * measured size. Children must carry CenterLayoutParams, since both passes cast to that type.
 */
package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

/**
 * 此自定义控件继承自RelativeLayout.仅做居中对齐功能<br>
 * 默认使用父类参数居中对齐
 * @Class name: CenterLayout.java
 *
 */
@RemoteViews.RemoteView
public class CenterLayout extends RelativeLayout{
	
	/**
	 * Private and only initialised to 0, so the view's own padding attributes play no part in
	 * measuring or layout.
	 */
	private int paddingLeft = 0, paddingRight = 0, paddingTop = 0, paddingBottom = 0;
	
    private int layoutWidth;
    
    private int layoutHeight;
	
	public CenterLayout(Context context) {
		super(context);
	}

	public CenterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CenterLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = getChildCount();
		
		int maxWidth = 0;
		int maxHeight = 0;
		
		int childLeft = 0;
		int childTop = 0;
		
		// Children are measured first so that getMeasuredWidth and getMeasuredHeight below are
		// current.
		this.measureChildren(widthMeasureSpec, heightMeasureSpec);
		
		for(int i = 0; i < count; i++){
			View view = getChildAt(i);
			if(view.getVisibility() != GONE){
				CenterLayoutParams layoutParams = (CenterLayoutParams) view.getLayoutParams();
				// Example: a child 200 px wide with leftMargin 10 needs 210, and maxWidth keeps
				// the largest such value over all children.
				childLeft = layoutParams.leftMargin + view.getMeasuredWidth();
				childTop = layoutParams.topMargin + view.getMeasuredHeight();
				maxWidth = Math.max(maxWidth, childLeft);
				maxHeight = Math.max(maxHeight, childTop);
			}
		}
		maxWidth += (paddingLeft + paddingRight);
		// Height applies the suggested minimum here and width does so in the call below;
		// resolveSize then takes an exact size from the spec or caps the value at an at-most
		// limit.
		maxHeight = Math.max(maxHeight+paddingTop+paddingBottom, this.getSuggestedMinimumHeight());
		
		this.setMeasuredDimension(resolveSize(Math.max(maxWidth, this.getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		
		layoutWidth = this.getMeasuredWidth();
		layoutHeight = this.getMeasuredHeight();
		int childLeft = 0;
		int childTop = 0;
		
		for(int i = 0; i < count; i++){
			View view = getChildAt(i);
			if(view.getVisibility() != GONE){
				CenterLayoutParams layoutParams = (CenterLayoutParams) view.getLayoutParams();
				// Example: layout width 500, child 200 wide, leftMargin 10 gives a left edge of 10
				// + 150 = 160. A positive layoutParams.width is used in place of the measured
				// width. MATCH_PARENT and WRAP_CONTENT are negative, so they fall back to the
				// measured size.
				childLeft = paddingLeft + layoutParams.leftMargin;
				if(layoutParams.width > 0)
					childLeft += (int)((layoutWidth - layoutParams.width)/2.0);
				else{
					childLeft += (int)((layoutWidth - view.getMeasuredWidth())/2.0);
				}
				childTop = paddingTop + layoutParams.topMargin;
				if(layoutParams.height > 0)
					childTop += (int)((layoutHeight - layoutParams.height)/2.0);
				else{
					childTop += (int)((layoutHeight - view.getMeasuredHeight())/2.0);
				}
				
				// The right and bottom edges always use the measured size, even when the offset
				// came from the layoutParams size.
				view.layout(childLeft, childTop, 
						childLeft+view.getMeasuredWidth(), 
						childTop + view.getMeasuredHeight());
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
		// Rejecting other types makes ViewGroup convert them with generateLayoutParams below when
		// a child is added.
		return p instanceof CenterLayoutParams;
	}
	
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		// Only width and height carry over; both margins start at 0.
		return new CenterLayoutParams(p);
	}

	public static class CenterLayoutParams extends ViewGroup.LayoutParams{

		public int leftMargin;
		
		public int topMargin;
		
		public CenterLayoutParams(int width, int height, int left, int top){
			super(width, height);
			this.leftMargin = left;
			this.topMargin = top;
		}
		
		public CenterLayoutParams(ViewGroup.LayoutParams p) {
			super(p);
		}
		
	}
}
