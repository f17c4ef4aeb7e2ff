package com.evvenix.share;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import com.evvenix.R;
import com.evvenix.base.ThemeUtilTest;
import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareDataProvider;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ShareResultListener;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.evvenix.ui.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The bottom share menu: a platform tap shares the provider's content and reports back; copy link copies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ShareMenuTest {

    private final List<ShareEnum.ActionType> actions = new ArrayList<>();
    private ThemeUtilTest.ThemedActivity activity;

    private ShareDispatcher openMenu() {
        activity = Robolectric.setupActivity(ThemeUtilTest.ThemedActivity.class);
        final ShareFeedback feedback = new ShareFeedback();
        ShareDispatcher dispatcher = new ShareDispatcher(activity);
        dispatcher.setDataProvider(new ShareDataProvider() {
            @Override
            public void onAction(ShareEnum.ActionType status, ShareEnum.PlatformType type) {
                actions.add(status);
                feedback.showResult(activity, status, type);
            }
        });
        dispatcher.setResultListener(new ShareResultListener() {
            @Override
            public ShareContent getShareData(ShareEnum.PlatformType type) {
                ShareContent content = new ShareContent();
                content.setTitleUrl("周末去哪儿");
                content.setText("一起上车");
                content.setSiteUrl("http://127.0.0.1:8090/share/7");
                return content;
            }
        });
        dispatcher.showMenu();
        return dispatcher;
    }

    @Test
    public void sharingToWeiboReportsSuccess() throws Exception {
        ShareDispatcher dispatcher = openMenu();
        dispatcher.getMenu().getPopupWindow().getContentView().findViewById(R.id.sns_weibo_layout).performClick();
        MainLooperWaiter.until(() -> actions.contains(ShareEnum.ActionType.COMPLETE));

        assertEquals(ShareEnum.ActionType.START, actions.get(0));
        assertEquals(ShareEnum.ActionType.COMPLETE, actions.get(actions.size() - 1));
        assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyLinkPutsTheLinkOnTheClipboard() throws Exception {
        ShareDispatcher dispatcher = openMenu();
        dispatcher.getMenu().getPopupWindow().getContentView().findViewById(R.id.copy_link_layout).performClick();
        MainLooperWaiter.until(() -> actions.contains(ShareEnum.ActionType.COMPLETE));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:8090/share/7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }
}
