package com.aldatro.bus.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.aldatro.bus.ProgramRunner;
import com.aldatro.bus.R;
import com.aldatro.bus.ui.activity.MainActivity;
import com.evvenix.base.AppContext;
import com.evvenix.support.component.volley.MainLooperWaiter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;

/** The GIF of the most visible feed row plays on Wi-Fi, and only there. */
@RunWith(RobolectricTestRunner.class)
public class GifRowTest {
    /** Post 47: one GIF. */
    private static final String GIF_POST = "收到红包的反应。";

    @Before
    public void freshStart() {
        ApiServer.startDefault().reset();
        AppContext.getInstance().getUserManager().clearUser();
    }

    @Test
    public void gifRowPlaysOnWifi() throws Exception {
        MediaSteps.network(ConnectivityManager.TYPE_WIFI);
        View row = firstPictureRow();
        ImageView gif = (ImageView) row.findViewById(R.id.imageview_gif);
        MainLooperWaiter.until(() -> gif.getVisibility() == View.VISIBLE && gif.getDrawable() != null);
        assertEquals(View.VISIBLE, gif.getVisibility());
        assertNotNull(gif.getDrawable());
    }

    @Test
    public void gifRowStaysStillOnMobileData() throws Exception {
        MediaSteps.network(ConnectivityManager.TYPE_MOBILE);
        View row = firstPictureRow();
        ImageView still = (ImageView) row.findViewById(R.id.imageview);
        MainLooperWaiter.until(() -> Boolean.TRUE.equals(still.getTag(R.id.tag_image_loaded)));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, row.findViewById(R.id.imageview_gif).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.gif_indicator).getVisibility());
    }

    /** The feed's GIF row (second, under a video) scrolled to the top, once the list has picked its most visible row. */
    private static View firstPictureRow() throws InterruptedException {
        MainActivity main = ProgramRunner.start();
        View page = MediaSteps.shownPage((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager));
        View first = MediaSteps.row(SocialSteps.waitForView(page, R.id.content_text, "路边偶遇的神仙合唱。"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((android.support.v7.widget.RecyclerView) first.getParent()).smoothScrollBy(0, first.getHeight());
        // The list picks the most visible row once the scroll has settled.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return MediaSteps.row(SocialSteps.waitForView(page, R.id.content_text, GIF_POST));
    }
}
