package com.aldatro.bus.e2e;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.aldatro.bus.ProgramRunner;
import com.aldatro.bus.dao.UserDao;
import com.evvenix.base.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** What the user-centre, reminder and publish tests do on the screen and through the app's DAOs. */
final class SocialSteps {

    private SocialSteps() {
    }

    /** Runs one request of the DAO as the logged-in user and returns its answer (fails when it failed). */
    static <D extends BaseDao> BaseBean call(D dao, Consumer<D> request) throws InterruptedException {
        final Object[] out = new Object[1];
        dao.setListener(new ResponseCallback() {
            @Override
            public void onStatusCode(int requestId) {
            }

            @Override
            public void onBeanResult(int requestId, BaseBean bean) {
                out[0] = bean;
            }

            @Override
            public void onFailure(VolleyError error, int requestId) {
                out[0] = error;
            }
        });
        request.accept(dao);
        MainLooperWaiter.until(() -> out[0] != null);
        assertTrue("request failed: " + out[0], out[0] instanceof BaseBean);
        return (BaseBean) out[0];
    }

    /** Logs in through UserDao as the login dialog does and keeps the user, as the dialog does. */
    static UserBean.UserMasterBean login(int thirdType, String openId, String nickname) throws InterruptedException {
        UserBean.UserMasterBean user = ((UserBean) call(new UserDao(), dao -> dao.loginThirdParty(900, "login", openId,
                "{\"sex\":1,\"avatar\":\"\",\"nickname\":" + JSON.toJSONString(nickname) + "}", "open-token", thirdType,
                false))).getData();
        AppContext.getInstance().getUserManager().setUserMaster(user);
        return user;
    }

    /** A tap a moment after the last one (the app ignores a tap that opens a screen within 600 ms of the last). */
    static void tap(View view) throws InterruptedException {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(700);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void waitForText(View root, String text) throws InterruptedException {
        MainLooperWaiter.until(() -> ProgramRunner.texts(root).contains(text));
        assertTrue(text + " not in " + ProgramRunner.texts(root), ProgramRunner.texts(root).contains(text));
    }

    /** Waits for a shown view of that id whose texts include text. */
    static View waitForView(View root, int id, String text) throws InterruptedException {
        final View[] found = new View[1];
        MainLooperWaiter.until(() -> (found[0] = find(root, id, text)) != null);
        assertNotNull("no view with " + text + " in " + ProgramRunner.texts(root), found[0]);
        return found[0];
    }

    /** A shown view of that id whose texts include text, or null. */
    static View find(View view, int id, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id && ProgramRunner.texts(view).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View hit = find(group.getChildAt(i), id, text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
