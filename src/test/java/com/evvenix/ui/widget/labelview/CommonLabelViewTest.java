package com.evvenix.ui.widget.labelview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtilTest;
import com.evvenix.res.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonLabelViewTest {

    private AppCompatActivity activity;
    private CommonLabelView labelView;
    private final long[] reported = {-1, -1};

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ThemeUtilTest.ThemedActivity.class).setup().get();
        labelView = new CommonLabelView(activity);
        activity.setContentView(labelView);
    }

    private FilterData data(String... titles) {
        List<FilterData.FilterItem> items = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            FilterData.FilterItem item = new FilterData.FilterItem();
            item.setTitle(titles[i]);
            item.setIndex(i);
            items.add(item);
        }
        FilterData data = new FilterData();
        data.setItems(items);
        data.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                reported[0] = position;
                reported[1] = id;
            }
        });
        return data;
    }

    private PopupWindow openTab(int index) {
        labelView.getChildAt(index).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private String tabLabel(int index) {
        return ((TextView) ((RelativeLayout) labelView.getChildAt(index)).getChildAt(0)).getText().toString();
    }

    @Test
    public void gridPopupSelectsAnItemAndReportsIt() {
        LinkedHashMap<String, FilterData> groups = new LinkedHashMap<>();
        groups.put("类型", data("全部", "图片", "视频"));
        labelView.setGroups(groups, CommonLabelView.TYPE_SINGLE);

        PopupWindow popup = openTab(0);
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.popup_gridview);
        grid.performItemClick(null, 2, 2);

        assertEquals(2, reported[0]);
        assertEquals("视频", tabLabel(0));
        assertTrue(groups.get("类型").getItems().get(2).isSelected());
        assertFalse(popup.isShowing());
    }

    @Test
    public void twoStagePopupReportsTheSecondLevelChoiceWithItsFirstLevel() {
        FilterData first = data("综合", "时间");
        first.getItems().get(1).setGroup(data("最新", "最早"));
        LinkedHashMap<String, FilterData> groups = new LinkedHashMap<>();
        groups.put("排序", first);
        labelView.setGroups(groups, CommonLabelView.TYPE_SORT);

        PopupWindow popup = openTab(0);
        View content = popup.getContentView();
        ((ListView) content.findViewById(R.id.stageOne)).performItemClick(null, 1, 1);
        assertTrue(popup.isShowing());
        ((ListView) content.findViewById(R.id.stageTwo)).performItemClick(null, 0, 0);

        assertEquals(0, reported[0]);
        assertEquals(1, reported[1]);
        assertEquals("最新", tabLabel(0));
        assertFalse(popup.isShowing());
    }
}
