package com.aldatro.bus.e2e;

import static com.aldatro.bus.e2e.SocialSteps.call;
import static com.aldatro.bus.e2e.SocialSteps.login;
import static com.aldatro.bus.e2e.SocialSteps.tap;
import static com.aldatro.bus.e2e.SocialSteps.waitForText;
import static com.aldatro.bus.e2e.SocialSteps.waitForView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldatro.bus.Constants;
import com.aldatro.bus.ProgramRunner;
import com.aldatro.bus.R;
import com.aldatro.bus.bean.SendCommentBean;
import com.aldatro.bus.dao.CommentDao;
import com.aldatro.bus.dao.MessageDao;
import com.aldatro.bus.receiver.GetuiReceiveService;
import com.aldatro.bus.ui.activity.CommentDetailActivity;
import com.aldatro.bus.ui.activity.DynamicDetailActivity;
import com.aldatro.bus.ui.activity.MainActivity;
import com.aldatro.bus.ui.fragment.CommentDetailFragment;
import com.evvenix.base.AppContext;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

import stubserver.ApiServer;

/** Comment reminders in the messages tab, its badge from the server and from a push, rows opening what was answered. */
@RunWith(RobolectricTestRunner.class)
public class CommentReminderTest {

    @Before
    public void freshStart() {
        ApiServer.startDefault().reset();
        AppContext.getInstance().getUserManager().clearUser();
    }

    @Test
    public void repliesShowWithBadgeAndUnreadMarksAndOpenWhatWasAnswered() throws Exception {
        // 老司机阿强 comments on a post of 段子手老王, who answers him; 小美同学 comments on 老司机阿强's post 48.
        login(1, "qq_1001", "老司机阿强");
        String mine = ((SendCommentBean) call(new CommentDao(), dao -> dao.sendComment(1, "t", "2", "0", "0", "0",
                "我先来占个座", false))).getData();
        login(3, "wb_1003", "段子手老王");
        call(new CommentDao(), dao -> dao.sendComment(1, "t", "2", mine, "0", "1", "欢迎欢迎", false));
        login(2, "wx_1002", "小美同学");
        call(new CommentDao(), dao -> dao.sendComment(1, "t", "48", "0", "0", "0", "唱得真好听", false));
        login(1, "qq_1001", "老司机阿强");

        MainActivity main = ProgramRunner.start();
        TextView badge = (TextView) main.findViewById(R.id.main_tab_badge);
        MainLooperWaiter.until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        tap(main.findViewById(R.id.main_tab_message));
        View root = main.getWindow().getDecorView();
        View newest = waitForView(root, R.id.message_item_root, "唱得真好听");
        View older = waitForView(root, R.id.message_item_root, "欢迎欢迎");
        assertNotNull(dot(newest));
        assertNotNull(dot(older));

        // A comment on the post opens the post; a reply to a comment opens that comment.
        tap(newest);
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("48", post.getStringExtra(Constants.KEY_CONTENT_ID));
        tap(older);
        Intent comment = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(mine, comment.getStringExtra(CommentDetailFragment.getCommentIdKey()));
        CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class, comment).setup().get();
        waitForText(detail.getWindow().getDecorView(), "我先来占个座");

        // Read now: the next time the screen comes back the server counts none.
        ReflectionHelpers.callInstanceMethod(main, "onResume");
        MainLooperWaiter.until(() -> badge.getVisibility() == View.GONE);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void pushedTotalShowsOnTheBadgeAndMarksThatManyRows() throws Exception {
        // One reminder that 老司机阿强 has already read.
        login(3, "wb_1003", "段子手老王");
        call(new CommentDao(), dao -> dao.sendComment(1, "t", "8", "0", "0", "0", "早看过了", false));
        login(1, "qq_1001", "老司机阿强");
        call(new MessageDao(), dao -> dao.getMessageList(1, "t", "0", false));
        MainActivity main = ProgramRunner.start();
        TextView badge = (TextView) main.findViewById(R.id.main_tab_badge);
        MainLooperWaiter.until(() -> badge.getVisibility() == View.GONE);

        // While the app runs 段子手老王 comments again, and the push tells of one new reminder.
        login(3, "wb_1003", "段子手老王");
        call(new CommentDao(), dao -> dao.sendComment(1, "t", "4", "0", "0", "0", "刚刚评论", false));
        login(1, "qq_1001", "老司机阿强");
        GTTransmitMessage message = new GTTransmitMessage();
        message.setPayload("{\"type\":\"0\",\"totalNum\":\"1\",\"notificationNum\":\"1\",\"announcementNum\":\"0\"}"
                .getBytes(StandardCharsets.UTF_8));
        Robolectric.setupService(GetuiReceiveService.class).onReceiveMessageData(main, message);
        MainLooperWaiter.until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        tap(main.findViewById(R.id.main_tab_message));
        View root = main.getWindow().getDecorView();
        assertNotNull(dot(waitForView(root, R.id.message_item_root, "刚刚评论")));
        assertNull(dot(waitForView(root, R.id.message_item_root, "早看过了")));
    }

    /** The unread dot beside the sender's name in a reminder row. */
    private static Object dot(View row) {
        return ((TextView) row.findViewById(R.id.message_name)).getCompoundDrawables()[2];
    }
}
