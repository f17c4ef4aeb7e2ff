package com.aldatro.bus.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.aldatro.bus.ProgramRunner;
import com.aldatro.bus.R;
import com.aldatro.bus.ui.activity.MainActivity;
import com.evvenix.base.AppContext;
import com.evvenix.support.component.volley.MainLooperWaiter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.ApiServer;

/** A feed row's share sheet: share to a platform and by copy link (reported), collect and uncollect, delete one's own post. */
@RunWith(RobolectricTestRunner.class)
public class ShareCollectDeleteTest {
    /** Post 48 of 老司机阿强 (user 1, signed in through qq_1001), the newest in the feed. */
    private static final String OWN_POST = "路边偶遇的神仙合唱。";

    @Before
    public void freshStart() {
        ApiServer.startDefault().reset();
        AppContext.getInstance().getUserManager().clearUser();
    }

    @Test
    public void rowIsSharedCollectedUncollectedAndDeleted() throws Exception {
        SocialSteps.login(1, "qq_1001", "老司机阿强");
        MainActivity main = ProgramRunner.start();
        View root = MediaSteps.feedPage(main, "推荐");
        View row = MediaSteps.row(SocialSteps.waitForView(root, R.id.content_text, OWN_POST));
        TextView share = (TextView) row.findViewById(R.id.share_btn);
        assertEquals("6", share.getText().toString());

        // To QQ: reported as shared from QQ (1), and the row counts one more share.
        sheet(main, row).getView().findViewById(R.id.dialog_qq).performClick();
        ApiServer server = ApiServer.startDefault();
        MainLooperWaiter.until(() -> server.requests("report.shareReport").size() == 1);
        Map<String, String> report = server.requests("report.shareReport").get(0);
        assertEquals("48", report.get("params[target_id]"));
        assertEquals("1", report.get("params[target_type]"));
        assertEquals("1", report.get("params[from_source]"));
        assertEquals("1", report.get("params[is_share]"));
        MainLooperWaiter.until(() -> "7".equals(shareCount(root)));
        assertEquals("7", shareCount(root));
        row = MediaSteps.row(SocialSteps.find(root, R.id.content_text, OWN_POST));

        // By copy link: the link is on the clipboard and the share is reported.
        sheet(main, row).getView().findViewById(R.id.dialog_copy).performClick();
        MainLooperWaiter.until(() -> server.requests("report.shareReport").size() == 2);
        assertEquals("1", server.requests("report.shareReport").get(1).get("params[is_share]"));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                main.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(main.getString(R.string.about_share_siteurl), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Collect, then uncollect: the sheet's button says which.
        DialogFragment sheet = sheet(main, row);
        TextView collect = (TextView) sheet.getView().findViewById(R.id.dialog_collection);
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        MediaSteps.waitToast("收藏成功");
        assertEquals(1, server.requests("userfav.add").size());
        collect = (TextView) sheet(main, row).getView().findViewById(R.id.dialog_collection);
        assertEquals("取消收藏", collect.getText().toString());
        collect.performClick();
        MediaSteps.waitToast("已取消收藏");
        assertEquals("48", server.requests("userfav.delete").get(0).get("params[target_id]"));

        // Delete one's own post: the sheet's delete asks again, and the row leaves the list.
        sheet(main, row).getView().findViewById(R.id.dialog_delete).performClick();
        DialogFragment confirm = MediaSteps.dialog(main);
        assertTrue(confirm instanceof com.aldatro.bus.ui.dialog.DeleteDialog);
        confirm.getView().findViewById(R.id.dialog_button_right).performClick();
        MediaSteps.waitToast("动态删除成功");
        assertEquals("48", server.requests("trends.delete").get(0).get("params[id]"));
        MainLooperWaiter.until(() -> SocialSteps.find(root, R.id.content_text, OWN_POST) == null);
        assertNull(SocialSteps.find(root, R.id.content_text, OWN_POST));
    }

    @Test
    public void eachCommentIsSharedAsItself() throws Exception {
        MainActivity main = ProgramRunner.start();
        View row = MediaSteps.row(SocialSteps.waitForView(main.getWindow().getDecorView(), R.id.content_text, OWN_POST));
        Thread.sleep(700); // the navigator ignores a tap within 600 ms of the last screen change
        row.performClick();
        android.support.v4.app.FragmentActivity detail = ProgramRunner.next(main);
        View page = detail.getWindow().getDecorView();
        ApiServer server = ApiServer.startDefault();
        for (String[] comment : new String[][]{{"这个必须点赞，太精彩了！", "1"}, {"前排围观。", "3"}}) {
            View item = MediaSteps.row(MediaSteps.scrollTo(page, R.id.comment_first, comment[0]));
            item.findViewById(R.id.comment_share).performClick();
            DialogFragment sheet = MediaSteps.dialog(detail);
            // A comment can't be collected or deleted from the sheet: that row is hidden.
            assertEquals(View.GONE, sheet.getView().findViewById(R.id.dialog_other_layout).getVisibility());
            int before = server.requests("report.shareReport").size();
            sheet.getView().findViewById(R.id.dialog_wechat).performClick();
            MainLooperWaiter.until(() -> server.requests("report.shareReport").size() > before);
            Map<String, String> report = server.requests("report.shareReport").get(before);
            assertEquals(comment[1], report.get("params[target_id]"));
            assertEquals("2", report.get("params[target_type]"));
            assertEquals("3", report.get("params[from_source]"));
        }
    }

    private static String shareCount(View root) {
        View text = SocialSteps.find(root, R.id.content_text, OWN_POST);
        return text == null ? null : ((TextView) MediaSteps.row(text).findViewById(R.id.share_btn)).getText().toString();
    }

    /** Taps the row's share button and returns the sheet it shows. */
    private static DialogFragment sheet(MainActivity main, View row) throws InterruptedException {
        row.findViewById(R.id.share_btn).performClick();
        DialogFragment sheet = MediaSteps.dialog(main);
        assertTrue(sheet instanceof com.aldatro.bus.ui.dialog.ShareDialog);
        return sheet;
    }
}
