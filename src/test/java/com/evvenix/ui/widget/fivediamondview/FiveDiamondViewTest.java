package com.evvenix.ui.widget.fivediamondview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.ThemeUtilTest;
import com.evvenix.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FiveDiamondViewTest {

    @Test
    public void chartDrawsTheFiveScoresItWasGiven() {
        AppCompatActivity activity = Robolectric.buildActivity(ThemeUtilTest.ThemedActivity.class).setup().get();
        FiveDiamondView view = new FiveDiamondView(activity);
        view.setScores(87.6, 50, 95, 30, 100);
        view.setup(activity, new String[]{"多面", "参战", "打钱", "辅助", "推塔"});
        assertEquals("推塔", ((TextView) view.findViewById(R.id.name_five)).getText().toString());

        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.findViewById(R.id.five_view).draw(canvas);

        ShadowCanvas drawn = shadowOf(canvas);
        String[] expected = {"8.7", "5.0", "9.5", "3.0", "10.0"};
        assertEquals(expected.length, drawn.getTextHistoryCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], drawn.getDrawnTextEvent(i).text);
        }
    }

    @Test
    public void allFiveLabelsShowAroundTheChart() {
        AppCompatActivity activity = Robolectric.buildActivity(ThemeUtilTest.ThemedActivity.class).setup().get();
        FiveDiamondView view = new FiveDiamondView(activity);
        view.setup(activity, new String[]{"速度", "力量", "技巧", "耐力", "智慧"});
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        View chart = view.findViewById(R.id.five_view);
        for (int id : new int[]{R.id.name_one, R.id.name_two, R.id.name_three, R.id.name_four, R.id.name_five}) {
            TextView label = view.findViewById(id);
            assertTrue(label.getText() + " has no width", label.getWidth() > 0);
        }
        assertTrue(view.findViewById(R.id.name_one).getRight() <= chart.getLeft());
        assertTrue(view.findViewById(R.id.name_two).getBottom() <= chart.getTop());
        assertTrue(view.findViewById(R.id.name_three).getLeft() >= chart.getRight());
        assertTrue(view.findViewById(R.id.name_four).getTop() >= chart.getBottom());
        assertTrue(view.findViewById(R.id.name_five).getTop() >= chart.getBottom());
    }
}
