package com.evvenix.support.component.util;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.evvenix.base.ThemeUtilTest;
import com.evvenix.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmptyViewFactoryTest {

    @Test
    public void buildsEmptyAndErrorViewsFromTheLayouts() {
        ThemeUtilTest.ThemedActivity activity = Robolectric.buildActivity(ThemeUtilTest.ThemedActivity.class).setup().get();
        View empty = EmptyViewFactory.createEmptyView(activity, R.drawable.network_error, "暂无数据", 0xFF336699);
        TextView text = (TextView) empty.findViewById(R.id.empty_text);
        assertEquals("暂无数据", text.getText().toString());
        assertEquals(0xFF336699, text.getCurrentTextColor());
        View error = EmptyViewFactory.createErrorView(activity, "加载失败");
        assertEquals("加载失败", ((TextView) error.findViewById(R.id.tips)).getText().toString());
    }
}
