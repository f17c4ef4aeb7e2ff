package com.aldatro.bus;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aldatro.bus.ui.activity.MainActivity;
import com.evvenix.support.component.volley.MainLooperWaiter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start as its host runs it: the stand-in server, then the app from the launcher
 * (GameApplication, SplashActivity) to MainActivity and the home tab's first feed page. It prints what
 * the screen shows and writes target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherReachesMainWithItsTabsAndTheFirstFeedPage() throws Exception {
        final MainActivity main = ProgramRunner.start();
        final View root = main.getWindow().getDecorView();
        List<String> tabs = ProgramRunner.texts(main.findViewById(R.id.main_tab_home).getRootView());
        assertTrue(tabs.contains(main.getString(R.string.main_tab_home)));
        assertTrue(tabs.contains(main.getString(R.string.main_tab_message)));
        assertTrue(tabs.contains(main.getString(R.string.main_tab_user)));

        // The first page of the default feed comes from the server: texts of its seeded posts show.
        final List<String> posts = seededPostTexts();
        MainLooperWaiter.until(() -> shownPosts(root, posts) > 0);

        System.out.println("== the screen shows ==");
        for (String text : ProgramRunner.texts(root)) {
            System.out.println(text);
        }
        screenshot(root, new File("target/screenshots/main.png"));
    }

    private static List<String> seededPostTexts() throws Exception {
        String seed = new String(java.nio.file.Files.readAllBytes(new File("stubs/stubserver/seed.json").toPath()), "UTF-8");
        List<String> out = new ArrayList<String>();
        for (Object post : JSON.parseObject(seed).getJSONObject("app").getJSONArray("posts")) {
            out.add(((JSONObject) post).getString("content"));
        }
        return out;
    }

    private static int shownPosts(View root, List<String> posts) {
        int shown = 0;
        for (String text : ProgramRunner.texts(root)) {
            if (posts.contains(text)) {
                shown++;
            }
        }
        return shown;
    }

    private static void screenshot(View root, File file) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
