package com.evvenix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvenix.AppGlobals;
import com.evvenix.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logged-in user is kept across a restart and dropped by logout. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void savedUserIsRestoredAfterRestartAndClearedByLogout() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        // A fresh start: the manager reads what the preferences hold.
        AppContext.getInstance().setUserManager(new PrefUserManager(RuntimeEnvironment.getApplication()));
        BaseUserManager manager = AppContext.getInstance().getUserManager();
        assertFalse(manager.isLoggedIn());

        UserBean.UserMasterBean user = new UserBean.UserMasterBean();
        user.setUser_id("42");
        user.setToken("tok-42");
        user.setNickname("小明");
        user.setAvatar("http://127.0.0.1:8090/a/42.png");
        manager.setUserMaster(user);
        assertEquals("42", AppGlobals.getInstance().getUserId());
        assertEquals("tok-42", AppGlobals.getInstance().getUserToken());

        BaseUserManager restarted = new PrefUserManager(RuntimeEnvironment.getApplication());
        assertTrue(restarted.isLoggedIn());
        assertEquals("42", restarted.getValidUserId());
        assertEquals("tok-42", restarted.getValidToken());
        assertEquals("小明", restarted.getNickname());
        assertEquals("http://127.0.0.1:8090/a/42.png", restarted.getAvatar());

        restarted.clearUser();
        assertFalse(restarted.isLoggedIn());
        assertEquals("", restarted.getValidUserId());
        assertNull(new PrefUserManager(RuntimeEnvironment.getApplication()).getUserMaster());
    }
}
