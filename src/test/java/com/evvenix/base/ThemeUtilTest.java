package com.evvenix.base;

import static org.junit.Assert.assertEquals;

import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.evvenix.res.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeUtilTest {

    public static class ThemedActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(ThemeUtil.getThemeResId());
            super.onCreate(savedInstanceState);
        }
    }

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ThemedActivity.class).setup().get();
    }

    private int color(int res) {
        return activity.getResources().getColor(res);
    }

    @Test
    public void resolvesThemeAttributesAndColourResources() {
        assertEquals(color(R.color.t_7), ThemeUtil.resolveColor(activity, R.attr.t_7));
        assertEquals(color(R.color.t_3), ThemeUtil.resolveColor(activity, R.color.t_3));
        assertEquals(0xFFFF8A00, ThemeUtil.getThemeColor(activity, R.attr.t_11));
    }

    @Test
    public void textColourTakesAttributeColourResourceOrValue() {
        TextView view = new TextView(activity);
        ThemeUtil.applyTextColorOrAttr(R.attr.t_8, view);
        assertEquals(color(R.color.t_8), view.getCurrentTextColor());
        ThemeUtil.applyTextColorOrAttr(R.color.t_1, view);
        assertEquals(color(R.color.t_1), view.getCurrentTextColor());
        ThemeUtil.applyTextColorOrAttr(0xFF123456, view);
        assertEquals(0xFF123456, view.getCurrentTextColor());
    }

    @Test
    public void backgroundTakesAttributeOrColourResource() {
        TextView view = new TextView(activity);
        ThemeUtil.applyBackgroundAttrNoValue(R.attr.b_12, view);
        assertEquals(color(R.color.b_12), ((ColorDrawable) view.getBackground()).getColor());
        ThemeUtil.applyBackgroundAttrNoValue(R.color.l_3, view);
        assertEquals(color(R.color.l_3), ((ColorDrawable) view.getBackground()).getColor());
    }

    @Test
    public void styleableIndexesTheTabColoursWhereTheHomeTabsReadThem() {
        TypedArray array = activity.obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        assertEquals(color(R.color.t_12), array.getColor(10, 0));
        assertEquals(color(R.color.t_13), array.getColor(11, 0));
        assertEquals(color(R.color.t_7), array.getColor(R.styleable.EvvenixTheme_t_7, 0));
        array.recycle();
    }
}
