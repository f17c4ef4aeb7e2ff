package com.aldatro.bus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.aldatro.bus.R;
import com.aldatro.bus.bean.DynamicListBean;
import com.aldatro.bus.dao.DynamicDao;
import com.aldatro.bus.dao.ServerTestBase;
import com.aldatro.bus.ui.view.DynamicImageChooseView;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.volley.MainLooperWaiter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import stubserver.ApiServer;

/** Publishing a dynamic: text, two picked pictures and a tag reach the server as one new post. */
public class DynamicPublishActivityTest extends ServerTestBase {

    @Test
    public void picturesAreUploadedThenTheDynamicIsPublished() throws Exception {
        String userId = login(1, "qq_publisher", "发帖的司机").getUser_id();
        DynamicPublishActivity activity = Robolectric.buildActivity(DynamicPublishActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.publish_content)).setText("今天的晚霞");
        ActivityNavigator.lastClickTime = 0;
        ((DynamicImageChooseView) activity.findViewById(R.id.publish_images)).onPhotoClick(0);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoChooseActivity.class.getName(), chooser.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo("pic/1.png", "a.png"));
        picked.add(photo("gif/1.gif", "b.gif"));
        picked.add("$");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_path_array", picked));
        // The pictures are compressed behind a modal dialog; send is tapped once it is gone.
        MainLooperWaiter.until(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.publish_send).performClick();
        MainLooperWaiter.until(activity::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        DynamicDao dao = new DynamicDao(activity);
        dao.setListener(listener);
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "user.trendslist");
        params.put("params[user_id]", userId);
        params.put("params[last_id]", "0");
        dao.getUserDynamicList(params, 1, false, "list");
        DynamicListBean.DataBean post = this.<DynamicListBean>bean(1).getData().get(0);
        assertEquals("今天的晚霞", post.getContent());
        assertEquals(2, post.getImg_urls().size());
        assertTrue("the GIF stays a GIF", post.getImg_urls().get(0).isGif() || post.getImg_urls().get(1).isGif());
        assertEquals("the first tag is chosen", "1", ApiServer.startDefault().requests("trends.add").get(0).get("params[tag_id]"));
    }

    private static String photo(String seed, String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        Files.copy(new File("stubs/stubserver/static/app/" + seed).toPath(), file.toPath());
        return file.getPath();
    }
}
