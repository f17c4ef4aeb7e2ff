package com.evvenix.support.lib.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvenix.AppGlobals;
import com.evvenix.base.AppContext;
import com.evvenix.base.ThemeUtilTest;
import com.evvenix.res.R;
import com.evvenix.support.lib.chatwidget.ChatEmoji;
import com.evvenix.support.lib.chatwidget.ViewPagerFixed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Emoji codes in text become the face bitmaps AppContext.init caches; the pager pages the emoji list. */
@RunWith(RobolectricTestRunner.class)
public class EmojiManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        // Logged out: the default emoji group is shown.
        AppGlobals.getInstance().setUserId("");
    }

    private ImageSpan[] spansOver(SpannableStringBuilder text, String code) {
        int start = text.toString().indexOf(code);
        return text.getSpans(start, start + code.length(), ImageSpan.class);
    }

    @Test
    public void codesRenderAsTheCachedFaceBitmaps() {
        SpannableStringBuilder text = EmojiManager.getInstance().buildSpannable(app, "早[微笑]好[流泪]");

        assertEquals("早[微笑]好[流泪]", text.toString());
        assertEquals(2, text.getSpans(0, text.length(), ImageSpan.class).length);
        ImageSpan smile = spansOver(text, "[微笑]")[0];
        assertEquals(1, text.getSpanStart(smile));
        assertEquals(5, text.getSpanEnd(smile));
        Bitmap cached = AppGlobals.getInstance().getImageCache().get("[微笑]");
        assertNotNull(cached);
        assertSame(cached, ((BitmapDrawable) smile.getDrawable()).getBitmap());
    }

    @Test
    public void unknownCodeStaysTextAndLaterCodesStillRender() {
        SpannableStringBuilder text = EmojiManager.getInstance().buildSpannable(app, "[未知][微笑]");

        assertEquals(0, spansOver(text, "[未知]").length);
        assertEquals(1, spansOver(text, "[微笑]").length);
    }

    @Test
    public void pagerPagesTheEmoji() {
        EmojiManager.getInstance().init(app);
        List<View> views = new ArrayList<View>();
        for (List<ChatEmoji> page : EmojiManager.pages) {
            LinearLayout grid = new LinearLayout(app);
            for (ChatEmoji emoji : page) {
                ImageView icon = new ImageView(app);
                icon.setImageResource(emoji.getTypeId());
                grid.addView(icon);
            }
            views.add(grid);
        }
        ThemeUtilTest.ThemedActivity activity = Robolectric.buildActivity(ThemeUtilTest.ThemedActivity.class).setup().get();
        ViewPagerFixed pager = new ViewPagerFixed(activity);
        activity.setContentView(pager);
        pager.setAdapter(new EmojiPagerAdapter(views));
        ShadowLooper.idleMainLooper();

        assertEquals(1, pager.getAdapter().getCount());
        assertSame(views.get(0), pager.getChildAt(0));
        List<ChatEmoji> page = EmojiManager.pages.get(0);
        assertEquals(21, page.size());
        assertEquals("[微笑]", page.get(0).getContent());
        assertEquals(R.drawable.emoji_001, page.get(0).getTypeId());
        assertEquals(R.drawable.face_del_icon, page.get(20).getTypeId());
    }
}
