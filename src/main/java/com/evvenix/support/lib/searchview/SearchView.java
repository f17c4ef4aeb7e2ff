/*
 * Wraps one SearchEditText inside a full-width layout, with 15dp side margins and 4dp top and
 * bottom margins, and forwards mode and listener setup to it through chainable setters. onDraw
 * adds a 1.2dp line along the bottom edge in lineColor.
 */
package com.evvenix.support.lib.searchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SearchView extends RelativeLayout {

    //---- 变量 -----
    private int lineColor = Color.parseColor("#00FFFFFF");        //下划线色彩

    //---- 控件 ----
    private SearchEditText searchEditText;
    private Paint linePaint;

    public SearchView(Context context) {
        super(context);
        initView();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        initExtras();
        // Clears any existing children, so running initView again never leaves two search boxes.
        removeAllViews();
        // Usually null in a constructor, so default full-width, wrap-content params are set on
        // this view itself.
        RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (parentParams == null) {
            parentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        setLayoutParams(parentParams);
        searchEditText = new SearchEditText(getContext());
        RelativeLayout.LayoutParams editViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editViewParams.setMargins(SearchViewUtils.dpToPx(getContext(), 15), SearchViewUtils.dpToPx(getContext(), 4), SearchViewUtils.dpToPx(getContext(), 15), SearchViewUtils.dpToPx(getContext(), 4));
        addView(searchEditText, editViewParams);
    }

    private void initExtras() {

    }

    /**
     * 设置控件模式
     *
     * @param mode 1-编辑模式 2-点击模式
     */
    public SearchView setMode(int mode) {
        // Every constructor creates searchEditText, so no null check is needed here; returning
        // this lets calls chain.
        searchEditText.setMode(mode);
        return this;
    }

    /**
     * 搜索事件监听
     *
     * @param searchListener
     */
    public SearchView setSearchListener(SearchEditText.OnSearchListener searchListener) {
        if (searchEditText != null) {
            searchEditText.setSearchListener(searchListener);
        }
        return this;
    }

    /**
     * 任意点击事件监听
     *
     * @param editClickListener
     */
    public SearchView setEditClickListener(SearchEditText.OnEditClickListener editClickListener) {
        if (searchEditText != null) {
            searchEditText.setEditClickListener(editClickListener);
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // As a ViewGroup, this view has onDraw called only when it is not marked will-not-draw.
        // The stroke is centered on y = getHeight(), so about half its width lies below the view's
        // bounds.
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), getLinePaint());
    }

    private Paint getLinePaint() {
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setStrokeWidth(SearchViewUtils.dpToPx(getContext(), 1.2f));
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setAntiAlias(true);
            linePaint.setDither(true);
        }
        // The color is applied on every call, so the Paint is built once but a new lineColor shows
        // on the next draw.
        linePaint.setColor(lineColor);
        return linePaint;
    }

}
