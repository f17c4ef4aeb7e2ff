package com.evvenix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evvenix.base.ThemeUtilTest;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ShareStatusListener;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.evvenix.ui.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** Sign-in through the SDK yields the platform user; clearing auth removes the authorisation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ShareSignInTest {

    private ThirdLoginModel model;

    @Test
    public void signInYieldsTheUserAndClearingAuthRemovesIt() throws Exception {
        Context context = Robolectric.setupActivity(ThemeUtilTest.ThemedActivity.class);
        ShareDispatcher dispatcher = new ShareDispatcher(context);
        dispatcher.setStatusListener(new ShareStatusListener() {
            @Override
            public void onLogin(ShareEnum.PlatformType type, ShareEnum.ActionType action, ThirdLoginModel loginModel) {
                if (action == ShareEnum.ActionType.COMPLETE) {
                    model = loginModel;
                }
            }
        });
        dispatcher.shareViaSdk(ShareEnum.PlatformType.QQ);
        MainLooperWaiter.until(() -> model != null);

        // The share layer's slots: avatarUrl holds the nickname, nickname the token, accessToken the avatar.
        assertNotNull(model);
        assertEquals("A1B2C3D4E5F60718293A4B5C6D7E8F90", model.getUserId());
        assertEquals("QQ乘客", model.getAvatarUrl());
        assertEquals(ShareSDK.getPlatform(context, QQ.NAME).getDb().getToken(), model.getNickname());
        assertEquals("男", model.getExpiresIn());
        assertTrue(ShareSDK.getPlatform(context, QQ.NAME).isValid());

        dispatcher.logoutAll();
        assertFalse(ShareSDK.getPlatform(context, QQ.NAME).isValid());
    }
}
