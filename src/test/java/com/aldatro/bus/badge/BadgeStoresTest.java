package com.aldatro.bus.badge;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.aldatro.bus.ProgramRunner;
import com.aldatro.bus.receiver.GeTuiNotificationReceiver;
import com.evvenix.base.AppContext;
import com.evvenix.base.PrefUserManager;
import com.evvenix.bean.UserBean;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.ui.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The badge stores: one GIF path store, one unread count per user, one draft per comment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BadgeStoresTest {

    @Before
    public void newProcess() {
        ProgramRunner.newProcess();
    }

    @Test
    public void gifPathTheGifHelperStoresIsWhatTheImageViewerFinds() {
        String url = "http://127.0.0.1:8090/img/1.gif";
        // GifPlayHelper after its download, then ViewHDImageFragment (a later run: a fresh cache object).
        String name = FileUtils.buildNameFromPath(url);
        CacheManager.getInstance().getDynamicListCache().saveString(name, "/cache/1.gif");
        assertEquals("/cache/1.gif", new DynamicListCache().getString(FileUtils.buildNameFromPath(url)));
    }

    @Test
    public void unreadCountFromPushIsTheOneTheMessageListReadsForThatUser() {
        AppContext.getInstance().setUserManager(new PrefUserManager(RuntimeEnvironment.getApplication()));
        logIn("7");
        Intent push = new Intent().putExtra(GeTuiNotificationReceiver.TYPE_EXTRA, "0")
                .putExtra(GeTuiNotificationReceiver.TOTAL_NUM_EXTRA, "5");
        new GeTuiNotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        MessagePrefs prefs = CacheManager.getInstance().getMessagePrefs();
        assertEquals("5", prefs.getMessageId());

        logIn("8");
        assertEquals("0", prefs.getMessageId());
        logIn("7");
        prefs.clearMessageId();
        assertEquals("0", prefs.getMessageId());
    }

    @Test
    public void draftIsKeptPerComment() {
        CommentDraftPrefs drafts = CacheManager.getInstance().getCommentDraftPrefs();
        drafts.put("comment_1", "第一条");
        drafts.put("comment_2", "第二条");
        assertEquals("第一条", drafts.get("comment_1", ""));
        assertEquals("第二条", drafts.get("comment_2", ""));
    }

    private static void logIn(String userId) {
        UserBean.UserMasterBean user = new UserBean.UserMasterBean();
        user.setUser_id(userId);
        user.setToken("tok-" + userId);
        AppContext.getInstance().getUserManager().setUserMaster(user);
    }
}
