package com.aldatro.bus.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldatro.bus.ProgramRunner;
import com.aldatro.bus.R;
import com.aldatro.bus.ui.activity.ImagePagerActivity;
import com.aldatro.bus.ui.activity.MainActivity;
import com.aldatro.bus.ui.fragment.ViewHDImageFragment;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.evvenix.base.AppContext;
import com.evvenix.support.component.volley.MainLooperWaiter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/** A picture tapped in a feed row opens the viewer, which downloads it with progress and shows it still or animated. */
@RunWith(RobolectricTestRunner.class)
public class HdImageTest {

    @Before
    public void freshStart() {
        ApiServer.startDefault().reset();
        AppContext.getInstance().getUserManager().clearUser();
        ViewHDImageFragment.clearCache();
    }

    @Test
    public void stillPictureAndGifOpenInTheViewer() throws Exception {
        MainActivity main = ProgramRunner.start();
        View root = main.getWindow().getDecorView();

        // Post 46: three pictures; the second one tapped opens the viewer on "2/3".
        ImagePagerActivity viewer = open(main, root, "早餐摆盘，心情都变好了。", 1);
        TextView index = (TextView) viewer.findViewById(R.id.image_pager_index);
        assertEquals("2/3", index.getText().toString());
        SubsamplingScaleImageView still = shownPage(viewer).findViewById(R.id.imageView_jpg);
        MainLooperWaiter.until(() -> still.getVisibility() == View.VISIBLE && still.hasImage());
        assertTrue(still.hasImage());
        assertEquals(View.GONE, shownPage(viewer).findViewById(R.id.imageview_gif).getVisibility());
        TextView progress = (TextView) viewer.findViewById(R.id.image_pager_progress);
        assertEquals("100%", progress.getText().toString());
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(ViewHDImageFragment.getDownloadFile("http://127.0.0.1:8090/static/app/pic/1.png").length() > 0);

        // Post 47: one GIF, shown animated.
        viewer.finish();
        ImagePagerActivity gifViewer = open(main, root, "收到红包的反应。", 0);
        ImageView gif = shownPage(gifViewer).findViewById(R.id.imageview_gif);
        MainLooperWaiter.until(() -> gif.getVisibility() == View.VISIBLE && gif.getDrawable() != null);
        assertNotNull(gif.getDrawable());
        assertEquals(View.GONE, shownPage(gifViewer).findViewById(R.id.imageView_jpg).getVisibility());
    }

    /** Taps the picture at index of the row showing content, once it has loaded, and builds the viewer. */
    static ImagePagerActivity open(MainActivity main, View root, String content, int index) throws InterruptedException {
        View row = MediaSteps.row(MediaSteps.scrollTo(root, R.id.content_text, content));
        RecyclerView pictures = (RecyclerView) row.findViewById(R.id.recyclerview);
        MainLooperWaiter.until(() -> pictures.getChildCount() > index
                && Boolean.TRUE.equals(pictures.getChildAt(index).findViewById(R.id.imageview).getTag(R.id.tag_image_loaded)));
        Thread.sleep(700); // the navigator ignores a tap within 600 ms of the last screen change
        pictures.getChildAt(index).findViewById(R.id.imageview).performClick();
        ImagePagerActivity viewer = ProgramRunner.next(main);
        assertNotNull(viewer);
        return viewer;
    }

    static View shownPage(ImagePagerActivity viewer) throws InterruptedException {
        return MediaSteps.shownPage((android.support.v4.view.ViewPager) viewer.findViewById(R.id.image_pager));
    }
}
