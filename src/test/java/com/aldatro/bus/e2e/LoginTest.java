package com.aldatro.bus.e2e;

import static com.aldatro.bus.e2e.SocialSteps.tap;
import static com.aldatro.bus.e2e.SocialSteps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldatro.bus.ProgramRunner;
import com.aldatro.bus.dao.UserDao;
import com.aldatro.bus.R;
import com.aldatro.bus.ui.activity.DynamicPublishActivity;
import com.aldatro.bus.ui.activity.MainActivity;
import com.aldatro.bus.ui.dialog.ThirdLoginDialog;
import com.aldatro.bus.ui.fragment.UserFragment;
import com.evvenix.base.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.MainLooperWaiter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

/** Login through QQ, WeChat and Weibo from the mine tab, the publish button and a vote; the nickname form. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void freshStart() {
        ApiServer.startDefault().reset();
        AppContext.getInstance().getUserManager().clearUser();
    }

    @Test
    public void qqFromTheMineTabLogsInKeepsTheUserAfterARestartAndAddsTheFollowingTab() throws Exception {
        MainActivity main = ProgramRunner.start();
        View root = main.getWindow().getDecorView();
        View mine = mineTab(main);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.user_unlogin).getVisibility());
        tap(mine.findViewById(R.id.user_info_layout));
        loginDialog(main).getDialog().findViewById(R.id.login_qq).performClick();

        waitForText(root, "QQ乘客");
        assertTrue(AppContext.getInstance().getUserManager().isLoggedIn());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialogFragment"));
        assertEquals("关注", firstTab(main));

        MainActivity again = ProgramRunner.start();
        waitForText(mineTab(again), "QQ乘客");
        assertEquals("关注", firstTab(again));
    }

    @Test
    public void weChatFromThePublishButtonOpensThePublishScreen() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        MainActivity main = ProgramRunner.start();
        tap(main.findViewById(R.id.button_publish));
        loginDialog(main).getDialog().findViewById(R.id.login_wechat).performClick();

        MainLooperWaiter.until(() -> AppContext.getInstance().getUserManager().isLoggedIn());
        assertEquals("微信乘客", AppContext.getInstance().getUserManager().getUserMaster().getNickname());
        assertEquals(DynamicPublishActivity.class, ProgramRunner.next(main).getClass());
    }

    @Test
    public void weiboFromAVoteLogsInAndSendsTheVote() throws Exception {
        MainActivity main = ProgramRunner.start();
        View root = main.getWindow().getDecorView();
        View up = waitForShown(root, R.id.up_layout);
        tap(up);
        loginDialog(main).getDialog().findViewById(R.id.login_sina).performClick();

        MainLooperWaiter.until(() -> !ApiServer.startDefault().requests("useraction.add").isEmpty());
        assertEquals("微博乘客", AppContext.getInstance().getUserManager().getUserMaster().getNickname());
        List<Map<String, String>> votes = ApiServer.startDefault().requests("useraction.add");
        assertEquals(1, votes.size());
    }

    @Test
    public void aTakenNicknameOpensTheFormAndANewNameCompletesTheLogin() throws Exception {
        // Another user already goes by the QQ user's name.
        UserDao other = new UserDao();
        other.setListener(new ResponseCallback() {
            @Override
            public void onStatusCode(int requestId) {
            }

            @Override
            public void onBeanResult(int requestId, BaseBean bean) {
            }

            @Override
            public void onFailure(VolleyError error, int requestId) {
            }
        });
        other.loginThirdParty(900, "other", "qq_other", "{\"sex\":1,\"avatar\":\"\",\"nickname\":\"QQ乘客\"}", "t", 1, false);
        MainLooperWaiter.until(() -> !ApiServer.startDefault().requests("user.loginwiththird").isEmpty());
        MainActivity main = ProgramRunner.start();
        tap(mineTab(main).findViewById(R.id.user_info_layout));
        ThirdLoginDialog dialog = loginDialog(main);
        dialog.getDialog().findViewById(R.id.login_qq).performClick();

        // 717: the form shows the taken name and says so; a name too short is refused on the spot.
        MainLooperWaiter.until(() -> dialog.getDialog().findViewById(R.id.dialog_edit) != null);
        View form = dialog.getDialog().getWindow().getDecorView();
        EditText nick = (EditText) form.findViewById(R.id.dialog_edit);
        assertEquals("QQ乘客", nick.getText().toString());
        assertTrue(ProgramRunner.texts(form).contains(main.getString(R.string.user_nick_used)));
        nick.setText("QQ");
        form.findViewById(R.id.dialog_action_layout).performClick();
        assertTrue(ProgramRunner.texts(form).contains(main.getString(R.string.user_nick_short)));

        nick.setText("新来的QQ乘客");
        form.findViewById(R.id.dialog_action_layout).performClick();
        waitForText(main.getWindow().getDecorView(), "新来的QQ乘客");
        assertEquals("新来的QQ乘客", AppContext.getInstance().getUserManager().getUserMaster().getNickname());
        // Both tries carried the platform's token; the second one the typed name.
        List<Map<String, String>> tries = ApiServer.startDefault().requests("user.loginwiththird");
        Map<String, String> first = tries.get(tries.size() - 2);
        Map<String, String> second = tries.get(tries.size() - 1);
        assertEquals(first.get("params[open_token]"), second.get("params[open_token]"));
        assertTrue(second.get("params[json]").contains("新来的QQ乘客"));
    }

    /** Opens the mine tab and returns its page. */
    static View mineTab(MainActivity main) throws InterruptedException {
        tap(main.findViewById(R.id.main_tab_user));
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    static ThirdLoginDialog loginDialog(MainActivity main) throws InterruptedException {
        MainLooperWaiter.until(() -> main.getSupportFragmentManager().findFragmentByTag("dialogFragment") != null);
        ThirdLoginDialog dialog = (ThirdLoginDialog) main.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        assertNotNull(dialog);
        return dialog;
    }

    static String firstTab(MainActivity main) {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabOnTop);
        return ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_name)).getText().toString();
    }

    static View waitForShown(View root, int id) throws InterruptedException {
        MainLooperWaiter.until(() -> root.findViewById(id) != null && root.findViewById(id).isShown());
        assertNotNull(root.findViewById(id));
        return root.findViewById(id);
    }
}
