package com.evvenix.base.view;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtilTest;
import com.evvenix.res.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerTabStripTest {

    private static final String[] TITLES = {"推荐", "图片", "视频"};

    private ViewPager pager;
    private ViewPagerTabStrip strip;
    private ViewGroup tabs;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(ThemeUtilTest.ThemedActivity.class).setup().get();
        pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        strip = new ViewPagerTabStrip(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(strip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        activity.setContentView(root);
        strip.setViewPager(pager);
        tabs = (ViewGroup) strip.getChildAt(0);
    }

    private void assertOnlySelected(int index) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertEquals("tab " + i, i == index, tabs.getChildAt(i).isSelected());
        }
    }

    @Test
    public void tabsFollowThePagerAndTabClicksTurnIt() {
        assertEquals(TITLES.length, tabs.getChildCount());
        assertEquals("图片", ((TextView) tabs.getChildAt(1).findViewById(R.id.title)).getText().toString());

        pager.setCurrentItem(2);
        assertOnlySelected(2);

        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertOnlySelected(1);
    }
}
