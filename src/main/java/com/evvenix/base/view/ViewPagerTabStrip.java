/*
 * Shows one tab per page title in a horizontally scrolling row and keeps it in step with a
 * ViewPager. setViewPager registers this view as a page-change listener and builds the tabs from
 * the adapter's titles through setTitles, which inflates a tab item per title, styles it with
 * applyTabStyle and routes clicks to setCurrentItem. onPageScrolled records the page, scroll
 * progress and width change and scrolls the row, and onDraw turns those fields into an indicator
 * clamped to the visible area. onPageSelected moves the selected state and highlight colour, and
 * all three pager callbacks are passed on to an optional pageChangeListener.
 */
package com.evvenix.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.res.R;

public class ViewPagerTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    public static final int TYPE_SCROLLABLE = 1;
    public static final int TYPE_FIXED = 2;
    /**
     * Both in pixels: strokeRadius widens the rounded indicator on each side and cornerRadius
     * rounds its corners.
     */
    private final int cornerRadius = 10;
    private final int strokeRadius = 10;
    /**
     * Page index from the latest onPageScrolled call; onDraw places the indicator under the tab at
     * this index.
     */
    private int currentPosition = 0;
    private int screenWidth;
    private LinearLayout tabsContainer;
    private int lineLeftPadding;
    private int lineRightPadding;
    private Drawable lineDrawable;
    /**
     * Fixed at four; setTitles uses it to choose between equal weights and a quarter-screen tab
     * width.
     */
    private int tabsPerScreen = 4;
    private CharSequence[] titles;
    private ViewPager viewPager;
    private int gravity = Gravity.CENTER;
    private boolean indicatorEnabled = true;
    /**
     * Tab that gets the selected state and highlight colour when tabs are rebuilt; highlightTab
     * updates it.
     */
    private int selectedPosition = 0;
    private OnTabClickListener onTabClickListener;
    /**
     * For the int style fields, -1 means unset, as checked by isValueSet.
     */
    private int textAppearance = -1;
    private int textSize = -1;
    private int textColor = -1;
    private int textPadding = -1;
    private int textPaddingLeft = -1;
    private int textPaddingTop = -1;
    private int textPaddingRight = -1;
    private int textPaddingBottom = -1;
    private int slideColor = Color.BLUE;
    private float slideWidth = 0f;
    private int slideTextColor = -1;
    private int maxLength = 5;
    /**
     * tabsFixed selects the underline mode and slideRound the rounded-background mode.
     * initAttributes makes them opposites, but the setters can turn both on, and onDraw then runs
     * both branches.
     */
    private boolean tabsFixed = true;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean slideRound = false;
    private RectF indicatorRect = new RectF();
    private Paint indicatorPaint = new Paint();
    private Rect clipRect = new Rect();
    /**
     * Horizontal progress from onPageScrolled: scrollOffset is the current tab's width times the
     * scroll fraction, and nextOffset is the scaled width difference to the next tab.
     */
    private int scrollOffset = 0;
    private float nextOffset = 0;
    private Context context;

    public ViewPagerTabStrip(Context context) {
        super(context);
        this.context = context;
        initAttributes(context, null, 0);
    }

    public ViewPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs, 0);
    }

    public ViewPagerTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(context, attrs, defStyleAttr);
    }

    public boolean isTabsFixed() {
        return tabsFixed;
    }

    public void setTabsFixed(boolean tabsFixed) {
        this.tabsFixed = tabsFixed;
    }

    public boolean isSlideRound() {
        return slideRound;
    }

    public void setSlideRound(boolean slideRound) {
        this.slideRound = slideRound;
    }

    public int getTabType() {
        return (tabsFixed ? TYPE_FIXED : TYPE_SCROLLABLE);
    }

    /**
     * Only tabs that exist now are changed; a later setTitles or refreshTitles builds tabs without
     * this gravity.
     */
    public void setTabGravity(int tabGravity) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View view = tabsContainer.getChildAt(i).findViewById(R.id.title);
            if (view instanceof TextView) {
                ((TextView) view).setGravity(tabGravity);
            }
        }
    }

    /**
     * Needs layout params already set, so call it only once the strip has been added to a parent.
     */
    public void resetWidth() {
        lineLeftPadding = 0;
        lineRightPadding = 0;
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(lp);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Full display width in pixels, used by setTitles to size tabs when there is one tab or
        // more than four.
        screenWidth = dm.widthPixels;
        // Fill-viewport stretches the tab container to at least the strip's width, so weighted
        // tabs share the whole strip.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        tabsContainer.setGravity(Gravity.CENTER);
        tabsContainer.setLayoutParams(params);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The container repeats the strip's horizontal padding as read at construction.
        tabsContainer.setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        addView(tabsContainer);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerTabStrip,
                defStyle, 0);
        // getDimensionPixelOffset truncates to whole pixels; the value is 4 px when the attribute
        // is absent.
        slideWidth = typedArray.getDimensionPixelOffset(R.styleable.ViewPagerTabStrip_slideWidth, 4);
        textAppearance = typedArray.getResourceId(R.styleable.ViewPagerTabStrip_textAppearance, -1);
        textSize = typedArray.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_android_textSize, -1);
        textColor = typedArray.getColor(R.styleable.ViewPagerTabStrip_android_textColor, Color.BLACK);
        // These paddings default to 0, not -1, so applyTabStyle treats them as set and writes them
        // on every tab.
        textPadding = typedArray.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_textPadding, 0);
        textPaddingLeft = typedArray.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_textPaddingLeft, 0);
        textPaddingTop = typedArray.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_textPaddingTop, 0);
        textPaddingRight = typedArray.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_textPaddingRight, 0);
        textPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_textPaddingBottom, 0);
        slideColor = typedArray.getColor(R.styleable.ViewPagerTabStrip_slideColor, Color.BLUE);
        slideTextColor = typedArray.getColor(R.styleable.ViewPagerTabStrip_slideTextColor, Color.BLUE);
        // An absent attribute, or one equal to TYPE_FIXED, gives the underline mode; any other
        // value, such as TYPE_SCROLLABLE, gives the rounded mode.
        tabsFixed = (typedArray.getInt(R.styleable.ViewPagerTabStrip_type, TYPE_FIXED) == TYPE_FIXED);
        slideRound = !tabsFixed;
        lineLeftPadding = typedArray.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_linePaddingLeft, 0);
        lineRightPadding = typedArray.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_linePaddingRight, 0);
        lineDrawable = typedArray.getDrawable(R.styleable.ViewPagerTabStrip_lineDrawable);
        maxLength = typedArray.getInteger(R.styleable.ViewPagerTabStrip_maxLength, 5);
        // In the layout editor, three placeholder tabs, Text1 to Text3, are shown.
        if (isInEditMode()) {
            initPreviewTabs();
        }
    }

    private void initPreviewTabs() {
        CharSequence[] titles = new CharSequence[3];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = "Text" + (i + 1);
        }
        setTitles(titles);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Titles are read only when the pager already has an adapter; otherwise the listener is
        // registered but no tabs are built.
        if(viewPager != null && viewPager.getAdapter() != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            int adapterCount = adapter.getCount();
            CharSequence[] titles = new CharSequence[adapterCount];
            for(int i = 0; i < adapterCount; i++) {
                titles[i] = adapter.getPageTitle(i);
            }
            setTitles(titles);
        }
    }

    public void setTabRedDotVisibility(int index, int visibility) {
        // An index at or past the tab count is ignored.
        if (index < tabsContainer.getChildCount()) {
            View child = tabsContainer.getChildAt(index);
            TextView redDotView = (TextView) child.findViewById(R.id.red_dot);
            redDotView.setVisibility(visibility);
        }
    }

    public void setTabBadge(int index, String number, int background) {
        if (index < tabsContainer.getChildCount()) {
            View child = tabsContainer.getChildAt(index);
            TextView redDotView = (TextView) child.findViewById(R.id.red_dot);
            // A background resource of 0 or less, or an empty number, leaves the badge's current
            // background or text in place.
            if (background > 0) {
                redDotView.setBackgroundResource(background);
            }
            if (!TextUtils.isEmpty(number)) {
                redDotView.setText(number);
            }
        }
    }

    private boolean isValueSet(int value) {
        return value != -1;
    }

    public void setSlideTextColor(int slideTextColor) {
        this.slideTextColor = slideTextColor;
    }

    public void setOnTabClickListener(OnTabClickListener clickListener) {
        this.onTabClickListener = clickListener;
    }

    public void setMaxLength(int length) {
        this.maxLength = length;
    }

    private void setTitles(CharSequence[] titles) {
        // Null leaves the existing tabs untouched; otherwise all tabs are rebuilt from scratch.
        if (titles != null) {
            this.titles = titles;
            tabsContainer.removeAllViews();
            for (int i = 0; i < titles.length; i++) {
                View indicatorView = LinearLayout.inflate(getContext(), R.layout.item_view_page_tab_strip, null);
                final TextView titleView = (TextView) indicatorView.findViewById(R.id.title);
                // The tag carries the tab's index, which the click handler reads back.
                indicatorView.setTag(i);
                titleView.setText(titles[i]);
                applyTabStyle(titleView, i);
                indicatorView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        Integer clickIndex = (Integer) v.getTag();
                        // When this changes the pager item, the pager reports it through
                        // onPageSelected, which updates the selected state and colour.
                        viewPager.setCurrentItem(clickIndex);
                        if (onTabClickListener != null) {
                            onTabClickListener.onTabClick(titleView, clickIndex);
                        }
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // Example: on a 1080 px display, one tab or six tabs each get 1080 / 4 = 270 px,
                // so six tabs span 1620 px and the row scrolls. Two to four tabs share the width
                // equally through weight 1.
                if (titles.length == 1 || titles.length > tabsPerScreen) {
                    if (screenWidth > 0) {
                        lp.width = screenWidth / tabsPerScreen;
                    }
                } else {
                    lp.weight = 1;
                }
                tabsContainer.addView(indicatorView, lp);
            }
            // Re-marks the saved selected tab; if the new list has no index selectedPosition, no
            // tab is marked.
            if(tabsContainer.getChildCount() > selectedPosition) {
                View view = tabsContainer.getChildAt(selectedPosition);
                view.setSelected(true);
            }
            invalidate();
        }
    }

    /**
     * Doubles the existing left padding, e.g. 12 px becomes 24 px.
     */
    protected void applyLeftPadding(TextView tv) {
        tv.setPadding(tv.getPaddingLeft() * 2, tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());
    }

    /**
     * Doubles the existing right padding in the same way.
     */
    protected void applyRightPadding(TextView tv) {
        tv.setPadding(tv.getPaddingLeft(), tv.getPaddingTop(), tv.getPaddingRight() * 2, tv.getPaddingBottom());
    }

    public void setIndicatorEnabled(boolean indicatorEnabled) {
        this.indicatorEnabled = indicatorEnabled;
        // postInvalidate lets this be called from any thread.
        postInvalidate();
    }

    /**
     * Order matters. The all-sides padding is applied first and each single-side value then
     * overrides it. textAppearance comes after size and colour, so any size or colour it defines
     * replaces them.
     */
    private void applyTabStyle(TextView tv, int index) {
        if(isValueSet(textSize)) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        tv.setTextColor(textColor);
        if(isValueSet(textAppearance)) {
            tv.setTextAppearance(getContext(), textAppearance);
        }
        if(isValueSet(textPadding)) {
            tv.setPadding(textPadding, textPadding, textPadding, textPadding);
        }
        if(isValueSet(textPaddingLeft)) {
            tv.setPadding(textPaddingLeft, tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());
        }
        if(isValueSet(textPaddingTop)) {
            tv.setPadding(tv.getPaddingLeft(), textPaddingTop, tv.getPaddingRight(), tv.getPaddingBottom());
        }
        if(isValueSet(textPaddingRight)) {
            tv.setPadding(tv.getPaddingLeft(), tv.getPaddingTop(), textPaddingRight, tv.getPaddingBottom());
        }
        if(isValueSet(textPaddingBottom)) {
            tv.setPadding(tv.getPaddingLeft(), tv.getPaddingTop(), tv.getPaddingRight(), textPaddingBottom);
        }
        if(isValueSet(maxLength)) {
            // setMaxEms caps the title at maxLength ems wide, and setSingleLine below keeps it to
            // one line.
            tv.setMaxEms(maxLength);
        }
        // Only the saved selected tab gets the slide color at build time.
        if (index == selectedPosition) {
            if(isValueSet(slideTextColor)) {
                tv.setTextColor(slideTextColor);
            }
        }
        tv.setFocusable(true);
        tv.setSingleLine();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View currentTab;
        float lineLeft = 0;
        float lineRight = 0;
        if (tabsContainer != null) {
            // If the container is missing or there is no tab at currentPosition, as with an empty
            // strip, the draw ends with nothing drawn.
            View view = tabsContainer.getChildAt(currentPosition);
            currentTab = view;
            if (currentTab != null) {
                lineLeft = (currentTab.getLeft());
                lineRight = (currentTab.getRight());
            } else {
                return;
            }
        } else {
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int currPaddingLeft = currentTab.getPaddingLeft();
        int currPaddingRight = currentTab.getPaddingRight();
        int currPaddingBottom = currentTab.getPaddingBottom();
        int currPaddingTop = currentTab.getPaddingTop();

        // The clip width comes from the display, not from this view's width.
        int width = this.getResources().getDisplayMetrics().widthPixels;
        int height = tabsContainer.getHeight();
        // 指示器只在当前可见区域内绘制
        clipRect.set(getScrollX() + paddingLeft, paddingTop, width - paddingRight + getScrollX(), height + paddingTop);
        if (indicatorEnabled) {
            // Example with zero padding: current tab 270 to 540, next tab 540 to 900, fraction
            // 0.5. This gives scrollOffset 135 and nextOffset (360 - 270) × 0.5 = 45, so left =
            // 405 and right = 540 + 135 + 45 = 720, halfway between the two tabs.
            indicatorRect.left = clampLeft(lineLeft + currPaddingLeft + paddingLeft + scrollOffset);
            indicatorRect.right = clampRight(lineRight - currPaddingRight + paddingLeft + scrollOffset + nextOffset);
            if (tabsFixed) {
                // Underline mode: a band slideWidth tall at the container's bottom; the
                // adjustments below swap the tab's text padding for the line paddings.
                indicatorRect.top = paddingTop + (tabsContainer.getBottom() - slideWidth);
                indicatorRect.bottom = tabsContainer.getBottom();
                indicatorRect.left -= currPaddingLeft - lineLeftPadding;
                indicatorRect.right += currPaddingRight - lineRightPadding;
                indicatorPaint.setColor(slideColor);
                // The underline appears only through lineDrawable; the paint colour set above is
                // used by the rounded branch.
                if (lineDrawable != null) {
                    lineDrawable.setBounds(new Rect((int) indicatorRect.left, (int) indicatorRect.top,
                            (int) indicatorRect.right, (int) indicatorRect.bottom));
                    lineDrawable.draw(canvas);
                }
            }
            if (slideRound) {
                indicatorPaint.setColor(slideColor);
                // Rounded mode: the indicator is 10 px wider on each side, re-clamped, and as tall
                // as the visible area minus the tab's top and bottom padding.
                indicatorRect.left = clampLeft(indicatorRect.left - strokeRadius);
                indicatorRect.right = clampRight(indicatorRect.right + strokeRadius);
                indicatorRect.top = currPaddingTop + clipRect.top;
                indicatorRect.bottom = clipRect.bottom - currPaddingBottom;
                canvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, indicatorPaint);
            }
        }
    }

    /**
     * Keeps the indicator inside the visible window held in clipRect; the cast drops any fraction.
     */
    private int clampLeft(float left) {
        return (int) Math.max(clipRect.left, left);
    }

    private int clampRight(float right) {
        return (int) Math.min(clipRect.right, right);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge, and positionOffset runs from 0 up to 1 as the
        // next page slides in.
        this.currentPosition = position;
        View currentTab = tabsContainer.getChildAt(position);
        View nextTab;
        if (currentTab != null) {
            int offset = (int) (currentTab.getWidth() * positionOffset);
            // Scrolls so the indicator's start sits 50 px from the left edge. For example, tab
            // left 540 with offset 135 scrolls to 625, and HorizontalScrollView limits the value
            // to its scroll range.
            int newScrollX = currentTab.getLeft() + offset - 50;
            smoothScrollTo(newScrollX, 0);
            scrollOffset = offset;
            int nextIndex = position;
            // On the last tab the next index stays equal to position, so nextOffset is 0.
            if (tabsContainer.getChildCount() > (position + 1)) {
                nextIndex = position + 1;
            }
            nextTab = tabsContainer.getChildAt(nextIndex);
            nextOffset = (nextTab.getWidth() - currentTab.getWidth()) * positionOffset;
            invalidate();
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specModeW = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeW = MeasureSpec.getSize(widthMeasureSpec);
        int specModeH = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeH = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public void onPageSelected(int position) {
        View view = tabsContainer.getChildAt(position);
        // All tabs are cleared first, so only the new page's tab stays selected.
        clearSelection();
        if (view != null) {
            view.setSelected(true);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        // highlightTab also stores position in selectedPosition, so a later rebuild keeps the
        // highlight; with slideTextColor at -1, neither happens.
        if (slideTextColor != -1) {
            highlightTab(position);
        }
    }

    protected void clearSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View selectedView = tabsContainer.getChildAt(i);
            selectedView.setSelected(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Every tab is recoloured: the one at position gets slideTextColor and the rest get textColor.
     */
    private void highlightTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View indicatorView = tabsContainer.getChildAt(i);
            TextView titleView = (TextView) indicatorView.findViewById(R.id.title);
            if (i == position) {
                titleView.setTextColor(slideTextColor);
                selectedPosition = position;
            } else {
                titleView.setTextColor(textColor);
            }
        }
    }

    /**
     * Rebuilds tabs from the last titles using the current style fields, e.g. after setMaxLength
     * or setSlideTextColor; does nothing if no titles were ever set.
     */
    public void refreshTitles() {
        setTitles(titles);
    }

    /**
     * Called after the pager item is set, with the tab's title view and index.
     */
    public interface OnTabClickListener {
        void onTabClick(View tabView, int position);
    }
}
