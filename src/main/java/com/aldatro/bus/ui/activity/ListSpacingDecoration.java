/*
 * Gives every RecyclerView item the same fixed left, top, right and bottom offsets, either one
 * spacing on all sides or four separate values. Because each item gets both sides, neighbouring
 * items end up twice the spacing apart.
 */
package com.aldatro.bus.ui.activity;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListSpacingDecoration extends RecyclerView.ItemDecoration {

	private int left, top, right, bottom;

	public ListSpacingDecoration(int spacing) {
		this.left = spacing;
		this.top = spacing;
		this.right = spacing;
		this.bottom = spacing;
	}

	public ListSpacingDecoration(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
							   RecyclerView.State state) {
		outRect.left = left;
		outRect.top = top;
		outRect.right = right;
		outRect.bottom = bottom;
	}
}
