package com.aldatro.bus.e2e;

import static com.aldatro.bus.e2e.MediaSteps.row;
import static com.aldatro.bus.e2e.MediaSteps.waitToast;
import static com.aldatro.bus.e2e.SocialSteps.find;
import static com.aldatro.bus.e2e.SocialSteps.tap;
import static com.aldatro.bus.e2e.SocialSteps.waitForText;
import static com.aldatro.bus.e2e.SocialSteps.waitForView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldatro.bus.ProgramRunner;
import com.aldatro.bus.R;
import com.aldatro.bus.dao.CommentDao;
import com.aldatro.bus.dao.DynamicDao;
import com.aldatro.bus.ui.activity.DynamicDetailActivity;
import com.aldatro.bus.ui.activity.MainActivity;
import com.aldatro.bus.ui.fragment.HomeFragment;
import com.evvenix.base.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;

/** A post's detail opened from a feed row: the post, its comments, like, comment, vote; the row shows the new counts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PostDetailTest {
    /** Post 45 (text), 16 up and 0 down; its comments: 9 (excellent), 10 with the reply 11. */
    static final String POST = "今天的天气适合在家躺着思考人生。";

    private ApiServer server;

    @Before
    public void freshStart() {
        server = ApiServer.startDefault();
        server.reset();
        AppContext.getInstance().getUserManager().clearUser();
    }

    @Test
    public void rowOpensTheDetailWhereCommentsAreLikedAndSentAndTheRowShowsTheCounts() throws Exception {
        server.config("f_topic_comment_time_limit", "30");
        SocialSteps.login(1, "qq_9001", "新来的乘客");
        MainActivity main = ProgramRunner.start();
        View row = feedRow(main, POST);
        String comments = text(row, R.id.comment_btn);
        tap(row);
        DynamicDetailActivity detail = ProgramRunner.next(main);
        View page = detail.getWindow().getDecorView();

        // The post, the excellent and the latest comments, and the reply under its comment.
        waitForText(page, "原来如此，学到了。");
        waitForText(page, "求教程！");
        assertTrue(ProgramRunner.texts(page).contains(POST));
        assertTrue(ProgramRunner.texts(page).toString(), ProgramRunner.texts(page).toString().contains("同求。"));

        // Like comment 10 (2 likes): the server counts it, the row shows 3.
        View comment = commentRow(page, "求教程！");
        comment.findViewById(R.id.comment_up).performClick();
        MainLooperWaiter.until(() -> server.requests("useraction.add").size() == 1);
        Map<String, String> like = server.requests("useraction.add").get(0);
        assertEquals("2", like.get("params[target_type]"));
        assertEquals("10", like.get("params[target_id]"));
        assertEquals("3", text(commentRow(page, "求教程！"), R.id.comment_count));

        // A comment: sent, shown at the top of the latest ones, the post counts one more.
        send(page, "说得太对了");
        waitToast(detail.getString(R.string.send_comment_successfull));
        waitForView(page, R.id.comment_first, "说得太对了");
        assertEquals(String.valueOf(Integer.parseInt(comments) + 1), text(page, R.id.comment_btn));
        // One 最新评论 header, right above the new comment, below the hot 求教程！.
        List<String> texts = ProgramRunner.texts(page);
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "最新评论"));
        assertTrue(texts.toString(), shows(commentRow(page, "说得太对了"), "最新评论"));
        assertTrue(texts.toString(), texts.indexOf("求教程！") < texts.indexOf("最新评论"));

        // Another one at once: too soon, nothing is sent; after the cooldown it goes.
        send(page, "再来一条");
        assertEquals(detail.getString(R.string.publish_too_often), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.requests("trendspost.add").size());
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        page.findViewById(R.id.comment_send).performClick();
        waitForView(page, R.id.comment_first, "再来一条");
        assertEquals(2, server.requests("trendspost.add").size());

        // Vote up on the post: 16 - 0 + 1.
        page.findViewById(R.id.up_layout).performClick();
        assertEquals("17", text(page, R.id.operator_count));
        MainLooperWaiter.until(() -> server.requests("useraction.add").size() == 2);
        assertEquals("1", server.requests("useraction.add").get(1).get("params[target_type]"));

        // Back in the feed the row shows the new counts.
        back(main, detail);
        View backRow = feedRow(main, POST);
        assertEquals(String.valueOf(Integer.parseInt(comments) + 2), text(backRow, R.id.comment_btn));
        assertEquals("17", text(backRow, R.id.operator_count));
    }

    @Test
    public void aVoteInTheDetailShowsUpsLessDownsThereAndOnTheRow() throws Exception {
        SocialSteps.login(1, "qq_9001", "新来的乘客");
        MainActivity main = ProgramRunner.start();
        // 7 up, 1 down: 6; an up vote makes it 7.
        assertEquals("7", voteInDetail(main, "收到红包的反应。", "6", R.id.up_layout));
        // 2 up, 4 down: -2; a down vote makes it -3.
        assertEquals("-3", voteInDetail(main, "假期最后一天。", "-2", R.id.down_layout));
    }

    @Test
    public void latestCommentsPageOnAtTheEndOfTheList() throws Exception {
        // 22 more comments on the post from another user: the first page holds 20 of the latest.
        SocialSteps.login(1, "qq_9002", "路过的乘客");
        for (int i = 1; i <= 22; i++) {
            final String content = "第" + i + "条评论";
            assertNotNull(request(callback -> {
                CommentDao dao = new CommentDao();
                dao.setListener(callback);
                dao.sendComment(1, "test", "45", "0", "0", "0", content, false);
            }));
        }
        SocialSteps.login(1, "qq_9001", "新来的乘客");
        MainActivity main = ProgramRunner.start();
        tap(feedRow(main, POST));
        DynamicDetailActivity detail = ProgramRunner.next(main);
        View page = detail.getWindow().getDecorView();
        waitForText(page, "第22条评论");
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view);
        assertEquals(1, server.requests("trendspost.list").stream().filter(c -> "0".equals(c.get("params[type]"))).count());

        // At the end of the list the next page of the latest comments comes, after the last one shown.
        for (int i = 0; i < 10 && find(page, R.id.comment_first, "第1条评论") == null; i++) {
            list.scrollBy(0, 3000);
            MainLooperWaiter.until(() -> find(page, R.id.comment_first, "第1条评论") != null || list.canScrollVertically(1));
        }
        assertNotNull("第1条评论 not in " + ProgramRunner.texts(page), find(page, R.id.comment_first, "第1条评论"));
        Map<String, String> more = server.requests("trendspost.list").get(server.requests("trendspost.list").size() - 1);
        assertEquals("0", more.get("params[type]"));
        assertFalse("0".equals(more.get("params[last_id]")));
    }

    @Test
    public void aPostThatIsGoneClosesTheDetailWithAMessage() throws Exception {
        // 吃瓜群众 posted it, and deletes it elsewhere while the feed still shows it.
        SocialSteps.login(1, "qq_1004", "吃瓜群众");
        MainActivity main = ProgramRunner.start();
        View row = feedRow(main, POST);
        assertNotNull(request(callback -> {
            DynamicDao dao = new DynamicDao(RuntimeEnvironment.getApplication());
            dao.setListener(callback);
            dao.deleteDynamic(1, "test", "45", false);
        }));
        tap(row);
        DynamicDetailActivity detail = ProgramRunner.next(main);
        waitToast("该动态已不存在");
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aCommentTooLongIsRefused() throws Exception {
        SocialSteps.login(1, "qq_9001", "新来的乘客");
        MainActivity main = ProgramRunner.start();
        tap(feedRow(main, POST));
        DynamicDetailActivity detail = ProgramRunner.next(main);
        View page = detail.getWindow().getDecorView();
        waitForText(page, "求教程！");

        // On the post at most 800 characters: one more and the send button counts -1 and is off.
        page.findViewById(R.id.comment_bottom_edit).performClick();
        EditText edit = (EditText) page.findViewById(R.id.comment_edit);
        TextView send = (TextView) page.findViewById(R.id.comment_send);
        edit.setText(repeat("长", 801));
        assertEquals("-1", send.getText().toString());
        assertFalse(send.isEnabled());
        edit.setText(repeat("长", 800));
        assertTrue(send.isEnabled());

        // A reply at most 140.
        edit.setText("");
        detail.onBackPressed();
        tap(commentRow(page, "求教程！").findViewById(R.id.comment_first));
        Activity comment = ProgramRunner.next(detail);
        View commentPage = comment.getWindow().getDecorView();
        waitForText(commentPage, "1条回复");
        EditText reply = (EditText) commentPage.findViewById(R.id.comment_edit);
        TextView replySend = (TextView) commentPage.findViewById(R.id.comment_send);
        reply.setText(repeat("长", 141));
        assertEquals("-1", replySend.getText().toString());
        assertFalse(replySend.isEnabled());
        reply.setText(repeat("长", 140));
        assertTrue(replySend.isEnabled());
        assertTrue(server.requests("trendspost.add").isEmpty());
    }

    // ---- helpers ----

    /** The feed row of a post, scrolled to. */
    static View feedRow(MainActivity main, String content) throws InterruptedException {
        // Once the tabs are built the pager turns to 推荐 (after 500 ms).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = main.getWindow().getDecorView();
        waitForView(root, R.id.content_text, "路边偶遇的神仙合唱。");
        View hit = null;
        for (int i = 0; i < 40 && (hit = find(root, R.id.content_text, content)) == null; i++) {
            feedList(main).scrollBy(0, 300);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(content + " not in " + ProgramRunner.texts(root), hit != null);
        return row(hit);
    }

    /** Opens the post's detail, which shows score, votes there and goes back; the row shows what the detail showed then. */
    private static String voteInDetail(MainActivity main, String post, String score, int vote) throws InterruptedException {
        tap(feedRow(main, post));
        DynamicDetailActivity detail = ProgramRunner.next(main);
        View page = detail.getWindow().getDecorView();
        waitForText(page, post);
        assertEquals(score, text(page, R.id.operator_count));
        page.findViewById(vote).performClick();
        String voted = text(page, R.id.operator_count);
        back(main, detail);
        assertEquals(voted, text(feedRow(main, post), R.id.operator_count));
        return voted;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The comment row whose first-level text is content. */
    static View commentRow(View page, String content) throws InterruptedException {
        return row(waitForView(page, R.id.comment_first, content));
    }

    /** Opens the editor from the bottom bar, types and taps send. */
    static void send(View page, String content) {
        page.findViewById(R.id.comment_bottom_edit).performClick();
        ((EditText) page.findViewById(R.id.comment_edit)).setText(content);
        page.findViewById(R.id.comment_send).performClick();
    }

    /** Back out of a screen, and its result reaches the screen that opened it. */
    static void back(Activity opener, Activity screen) {
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    static boolean shows(View view, String text) {
        return ProgramRunner.texts(view).contains(text);
    }

    /** Sends a request through a DAO of the app and waits for its answer: the bean, or null when it failed. */
    static BaseBean request(java.util.function.Consumer<ResponseCallback> send) throws InterruptedException {
        final Object[] out = new Object[1];
        send.accept(new ResponseCallback() {
            @Override
            public void onStatusCode(int requestId) {
            }

            @Override
            public void onBeanResult(int requestId, BaseBean bean) {
                out[0] = bean == null ? "empty" : bean;
            }

            @Override
            public void onFailure(VolleyError error, int requestId) {
                out[0] = error;
            }
        });
        MainLooperWaiter.until(() -> out[0] != null);
        return out[0] instanceof BaseBean ? (BaseBean) out[0] : null;
    }

    static String repeat(String text, int times) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < times; i++) {
            out.append(text);
        }
        return out.toString();
    }

    /** The list of the feed page the home tab shows. */
    static RecyclerView feedList(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
                    if (page.getUserVisibleHint() && page.getView() != null) {
                        return (RecyclerView) page.getView().findViewById(R.id.recycler_view);
                    }
                }
            }
        }
        throw new AssertionError("no feed page");
    }
}
