package com.aldatro.bus.dao;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evvenix.base.AppContext;
import com.evvenix.base.PrefUserManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.CheckClockManager;
import com.evvenix.ui.BaseApplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import stubserver.ApiServer;

/** The DAO tests' common ground: the stand-in server at its seed, no user logged in, replies kept by request id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public abstract class ServerTestBase {
    protected final Map<Integer, BaseBean> beans = new HashMap<>();
    protected final Map<Integer, VolleyError> errors = new HashMap<>();
    protected final ResponseCallback listener = new ResponseCallback() {
        @Override
        public void onStatusCode(int requestId) {
        }

        @Override
        public void onBeanResult(int requestId, BaseBean bean) {
            beans.put(requestId, bean);
        }

        @Override
        public void onFailure(VolleyError error, int requestId) {
            errors.put(requestId, error);
        }
    };

    @Before
    public void resetServerAndUser() {
        ApiServer.startDefault().reset();
        Context context = RuntimeEnvironment.getApplication();
        new CheckClockManager(context);
        CheckClockManager.saveDiffTime(context, 0);
        AppContext.getInstance().setUserManager(new PrefUserManager(context));
    }

    /** The bean the request delivered (fails when it failed instead). */
    @SuppressWarnings("unchecked")
    protected <T extends BaseBean> T bean(int requestId) throws InterruptedException {
        await(requestId);
        assertTrue("request " + requestId + " failed: " + (errors.containsKey(requestId)
                ? errors.get(requestId).getmErrorCode() : ""), beans.containsKey(requestId));
        return (T) beans.remove(requestId);
    }

    /** The error code the request failed with (fails when it succeeded instead). */
    protected String errorCode(int requestId) throws InterruptedException {
        await(requestId);
        assertTrue("request " + requestId + " succeeded", errors.containsKey(requestId));
        return errors.remove(requestId).getmErrorCode();
    }

    private void await(int requestId) throws InterruptedException {
        MainLooperWaiter.until(() -> beans.containsKey(requestId) || errors.containsKey(requestId));
    }

    /** Logs in through UserDao as the login dialog does and stores the user, as the dialog does. */
    protected UserBean.UserMasterBean login(int thirdType, String openId, String nickname) throws InterruptedException {
        UserDao dao = new UserDao();
        dao.setListener(listener);
        dao.loginThirdParty(900, "login", openId,
                "{\"sex\":1,\"avatar\":\"\",\"nickname\":" + JSON.toJSONString(nickname) + "}", "open-token", thirdType, false);
        UserBean.UserMasterBean user = ((UserBean) bean(900)).getData();
        AppContext.getInstance().getUserManager().setUserMaster(user);
        return user;
    }

    protected static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
