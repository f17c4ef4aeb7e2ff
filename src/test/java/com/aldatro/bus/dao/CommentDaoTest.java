package com.aldatro.bus.dao;

import static org.junit.Assert.assertEquals;

import com.aldatro.bus.bean.DynamicBaseBean;
import com.aldatro.bus.bean.FirstCommentBaseBean;
import com.aldatro.bus.bean.FirstCommentBean;
import com.aldatro.bus.bean.FirstCommentListBean;
import com.aldatro.bus.bean.MessageDetailBean;
import com.aldatro.bus.bean.MessageListBean;
import com.aldatro.bus.bean.MyCommentBean;
import com.aldatro.bus.bean.MyCommentListBean;
import com.aldatro.bus.bean.SecondaryCommentBean;
import com.aldatro.bus.bean.SendCommentBean;
import com.aldatro.bus.bean.UnReadMessageBaseBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The comment jobs of CommentDao and the reminders and my comments of MessageDao, against the stand-in server. */
public class CommentDaoTest extends ServerTestBase {
    private CommentDao comments;
    private MessageDao messages;

    @Before
    public void setUp() {
        comments = new CommentDao();
        comments.setListener(listener);
        messages = new MessageDao();
        messages.setListener(listener);
    }

    @Test
    public void commentIsListedFirstAmongTheLatestAndInMyComments() throws Exception {
        login(1, "qq_commenter", "评论的司机");
        comments.sendComment(1, "detail", "47", "0", "0", "0", "太好笑了", false);
        SendCommentBean sent = bean(1);
        assertEquals(20, sent.getList_size());

        comments.getFirstCommentList(2, "detail", "47", "0", 0, false);
        FirstCommentBean latest = this.<FirstCommentListBean>bean(2).getData().get(0);
        assertEquals(sent.getData(), latest.getId());
        assertEquals("太好笑了", latest.getContent());
        DynamicDao dynamics = new DynamicDao(RuntimeEnvironment.getApplication());
        dynamics.setListener(listener);
        dynamics.getDynamicDetail(3, "detail", "47", false);
        assertEquals(3, this.<DynamicBaseBean>bean(3).getData().getPost_count());

        messages.getMyCommentList(4, "mine", "0", false);
        MyCommentBean mine = this.<MyCommentListBean>bean(4).getData().get(0);
        assertEquals("太好笑了", mine.getContent());
        assertEquals("收到红包的反应。", mine.getTrend_content());
        assertEquals("1", mine.getTrend_status());
    }

    @Test
    public void replyJoinsTheChildListAndRemindsTheCommentsAuthor() throws Exception {
        login(2, "wx_replier", "回复的司机");
        comments.sendComment(1, "comment", "48", "2", "0", "0", "同意楼上", false);
        bean(1);
        comments.getPostComments(2, "comment", "2", "0", true, false);
        FirstCommentBean parent = this.<FirstCommentBaseBean>bean(2).getData();
        assertEquals(2, parent.getChild_post_count());
        SecondaryCommentBean reply = parent.getChild_post_list().get(1);
        assertEquals("同意楼上", reply.getContent());

        login(3, "wb_1003", "段子手老王");
        messages.getUnReadMessageCount(3, "badge", false);
        assertEquals("1", this.<UnReadMessageBaseBean>bean(3).getData().getUn_read());
        messages.getMessageList(4, "messages", "0", false);
        List<MessageDetailBean> list = this.<MessageListBean>bean(4).getData();
        assertEquals(1, list.size());
        assertEquals("同意楼上", list.get(0).getFrom_content());
        assertEquals("2", list.get(0).getTo_type());
        assertEquals("2", list.get(0).getTo_parent_id());
        messages.getUnReadMessageCount(5, "badge", false);
        assertEquals("0", this.<UnReadMessageBaseBean>bean(5).getData().getUn_read());
    }

    @Test
    public void commentLikeCountsOncePerUser() throws Exception {
        login(1, "qq_liker", "点赞的司机");
        comments.commentUserAction(1, "like", "3", false);
        bean(1);
        comments.commentUserAction(2, "like", "3", false);
        bean(2);
        comments.getFirstCommentList(3, "detail", "48", "0", 1, false);
        FirstCommentListBean hot = bean(3);
        assertEquals(5, hot.getList_size());
        FirstCommentBean liked = hot.getData().get(1);
        assertEquals("3", liked.getId());
        assertEquals(2, liked.getGood_count());
        assertEquals(1, liked.getUser_action());
    }

    @Test
    public void commentsOfAGoneDynamicOrCommentAnswer603() throws Exception {
        comments.getFirstCommentList(1, "detail", "999", "0", 0, false);
        assertEquals("603", errorCode(1));
        comments.getPostComments(2, "comment", "999", "0", true, false);
        assertEquals("603", errorCode(2));
        comments.sendComment(3, "detail", "48", "0", "0", "0", "没登录", false);
        assertEquals("401", errorCode(3));
    }
}
