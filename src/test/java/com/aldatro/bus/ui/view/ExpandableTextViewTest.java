package com.aldatro.bus.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.aldatro.bus.R;
import com.evvenix.base.ThemeUtilTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpandableTextViewTest {

    /** Forty times a short comment: many lines at 300 px. */
    private static final String LONG_TEXT = new String(new char[40]).replace("\0", "快上车的评论内容");

    private static void doubleTap(ExpandableTextView view) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        long[] times = {t, t + 50, t + 150, t + 200};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, times[i], actions[i], 10, 10, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void doubleTapExpandsAndCollapsesTheText() {
        AppCompatActivity activity = Robolectric.buildActivity(ThemeUtilTest.ThemedActivity.class).setup().get();
        ExpandableTextView view = new ExpandableTextView(activity);
        String text = LONG_TEXT;
        String expandHint = activity.getString(R.string.to_expand_hint);
        String shrinkHint = activity.getString(R.string.to_shrink_hint);

        view.setTextWithWidth(text, 300);
        String collapsed = view.getText().toString();
        assertTrue(collapsed, collapsed.endsWith(".. " + expandHint));
        assertTrue(collapsed.length() < text.length());

        doubleTap(view);
        assertEquals(ExpandableTextView.STATE_EXPANDED, view.getState());
        assertEquals(text + " " + shrinkHint, view.getText().toString());

        doubleTap(view);
        assertEquals(ExpandableTextView.STATE_COLLAPSED, view.getState());
        assertEquals(collapsed, view.getText().toString());
    }

    @Test
    public void aTapOnTheHintExpandsAndCollapsesTheText() {
        AppCompatActivity activity = Robolectric.buildActivity(ThemeUtilTest.ThemedActivity.class).setup().get();
        ExpandableTextView view = new ExpandableTextView(activity);
        String text = LONG_TEXT;
        view.setLayoutParams(new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTextWithWidth(text, 300);
        String collapsed = view.getText().toString();

        tapEnd(view, 0);
        assertEquals(ExpandableTextView.STATE_EXPANDED, view.getState());
        assertEquals(text + " " + activity.getString(R.string.to_shrink_hint), view.getText().toString());

        tapEnd(view, 1000);
        assertEquals(ExpandableTextView.STATE_COLLAPSED, view.getState());
        assertEquals(collapsed, view.getText().toString());
    }

    @Test
    public void aLastLineShorterThanTheHintStillCollapses() {
        AppCompatActivity activity = Robolectric.buildActivity(ThemeUtilTest.ThemedActivity.class).setup().get();
        ExpandableTextView view = new ExpandableTextView(activity);
        view.setTextWithWidth("第一行\n短\n第三行", 300);
        String collapsed = view.getText().toString();
        assertTrue(collapsed, collapsed.startsWith("第一行\n短"));
        assertTrue(collapsed, collapsed.endsWith(".. " + activity.getString(R.string.to_expand_hint)));
    }

    /** A single tap on the last character, the hint's; later taps come well past the double-tap timeout. */
    private static void tapEnd(ExpandableTextView view, long later) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 300, view.getMeasuredHeight());
        Layout layout = view.getLayout();
        int end = view.getText().length() - 1;
        int line = layout.getLineForOffset(end);
        float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(end) + 2;
        float y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long t = SystemClock.uptimeMillis() + later;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t + (action == MotionEvent.ACTION_UP ? 50 : 0), action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The view reads its attributes by literal index, so the styleable must keep this order. */
    @Test
    public void styleableKeepsTheIndexesTheViewReads() {
        int[] indexes = {R.styleable.ExpandableTextView_etv_maxLines, R.styleable.ExpandableTextView_etv_ellipsis,
                R.styleable.ExpandableTextView_etv_expandHint, R.styleable.ExpandableTextView_etv_shrinkHint,
                R.styleable.ExpandableTextView_etv_expandSpacing, R.styleable.ExpandableTextView_etv_shrinkSpacing,
                R.styleable.ExpandableTextView_etv_toggleEnabled, R.styleable.ExpandableTextView_etv_showHintCollapsed,
                R.styleable.ExpandableTextView_etv_showHintExpanded, R.styleable.ExpandableTextView_etv_collapseTextColor,
                R.styleable.ExpandableTextView_etv_expandTextColor, R.styleable.ExpandableTextView_etv_collapseBgColor,
                R.styleable.ExpandableTextView_etv_expandBgColor, R.styleable.ExpandableTextView_etv_state};
        for (int i = 0; i < indexes.length; i++) {
            assertEquals(i, indexes[i]);
        }
    }
}
