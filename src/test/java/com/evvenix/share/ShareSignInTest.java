package com.evvenix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.aldatro.bus.dao.UserDao;
import com.evvenix.base.ThemeUtilTest;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ShareStatusListener;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import stubserver.ApiServer;

/** Sign-in through the SDK yields the platform user; clearing auth removes the authorisation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ShareSignInTest {

    private ThirdLoginModel model;
    private BaseBean loggedIn;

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

        // The server accepts the platform user as the login dialog sends it (QQ is third type 1).
        ApiServer.startDefault().reset();
        UserDao dao = new UserDao();
        dao.setListener(new ResponseCallback() {
            public void onStatusCode(int requestCode) { }
            public void onBeanResult(int requestCode, BaseBean bean) { loggedIn = bean; }
            public void onFailure(VolleyError error, int requestCode) { }
        });
        String info = "{\"sex\":1,\"avatar\":" + JSON.toJSONString(model.getAccessToken())
                + ",\"nickname\":" + JSON.toJSONString(model.getAvatarUrl()) + "}";
        dao.loginThirdParty(1, "login", model.getUserId(), info, model.getNickname(), 1, false);
        MainLooperWaiter.until(() -> loggedIn != null);
        UserBean.UserMasterBean user = ((UserBean) loggedIn).getData();
        assertEquals("QQ乘客", user.getNickname());
        assertFalse(user.getToken().isEmpty());

        dispatcher.logoutAll();
        assertFalse(ShareSDK.getPlatform(context, QQ.NAME).isValid());
    }
}
