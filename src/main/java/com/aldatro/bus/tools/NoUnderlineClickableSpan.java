/*
 * Draws clickable text in the paint's link color without an underline; onClick is empty, so clicks
 * do nothing unless a subclass overrides it.
 */
package com.aldatro.bus.tools;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoUnderlineClickableSpan extends ClickableSpan {

	@Override
	public void onClick(View widget) {

	}
	/**
	 * 设置textview无下划线
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}
}
