package com.aldatro.bus.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.aldatro.bus.ApiEndpoints;
import com.aldatro.bus.bean.DynamicListBean;
import com.aldatro.bus.bean.FansListBean;
import com.aldatro.bus.bean.UserCenterBaseBean;
import com.aldatro.bus.bean.UserCenterBean;
import com.evvenix.AppGlobals;
import com.evvenix.base.AppContext;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

/** The user jobs of UserDao against the stand-in server: login, profile, avatar, follows and counts. */
public class UserDaoTest extends ServerTestBase {
    private UserDao dao;

    @Before
    public void setUp() {
        dao = new UserDao();
        dao.setListener(listener);
    }

    @Test
    public void loginIssuesATokenThatTheProfileReloadKeeps() throws Exception {
        UserBean.UserMasterBean user = login(1, "qq_new", "新来的司机");
        assertFalse(user.getToken().isEmpty());
        assertEquals(user.getToken(), AppGlobals.getInstance().getUserToken());

        dao.loadUserInfo(1, "info", false);
        UserBean.UserMasterBean info = this.<UserBean>bean(1).getData();
        assertEquals("新来的司机", info.getNickname());
        AppContext.getInstance().getUserManager().setUserMaster(info);
        assertEquals(user.getToken(), AppContext.getInstance().getUserManager().getValidToken());
        dao.loadUserInfo(2, "info", false);
        bean(2);

        assertEquals(user.getUser_id(), login(1, "qq_new", "别的名字").getUser_id());
    }

    @Test
    public void loginWithAnUnacceptableNicknameAsksForAnother() throws Exception {
        assertEquals("717", loginCode("小美同学"));
        assertEquals("718", loginCode("ab"));
        assertEquals("718", loginCode("一二三四五六七八九十一二三"));
        assertEquals("719", loginCode(""));
    }

    @Test
    public void profileEditsAreCheckedAndKept() throws Exception {
        login(3, "wb_editor", "改名前");
        dao.updateNickname(1, "edit", "小美同学", false);
        assertEquals("717", errorCode(1));
        dao.updateNickname(2, "edit", "ab", false);
        assertEquals("718", errorCode(2));
        dao.updateSignature(3, "edit", new String(new char[41]).replace('\0', '长'), false);
        assertEquals("400", errorCode(3));

        dao.updateNickname(4, "edit", "改名后的司机", false);
        bean(4);
        dao.updateSignature(5, "edit", "一路顺风", false);
        bean(5);
        dao.updateSex(6, "edit", 2, false);
        bean(6);
        dao.loadUserInfo(7, "info", false);
        UserBean.UserMasterBean info = this.<UserBean>bean(7).getData();
        assertEquals("改名后的司机", info.getNickname());
        assertEquals("一路顺风", info.getSignature());
        assertEquals(2, info.getSex());
    }

    @Test
    public void uploadedAvatarIsServedAndKept() throws Exception {
        login(1, "qq_avatar", "换头像的");
        File photo = new File("stubs/stubserver/static/app/avatar/3.png");
        dao.uploadAvatar(1, "avatar", photo);
        String avatar = this.<UserBean>bean(1).getData().getAvatar();
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(avatar));
        dao.loadUserInfo(2, "info", false);
        assertEquals(avatar, this.<UserBean>bean(2).getData().getAvatar());
    }

    @Test
    public void followFillsTheFollowingFeedAndTheFansList() throws Exception {
        dao.followUser(1, "follow", "1", true, false);
        assertEquals("401", errorCode(1));
        String me = login(2, "wx_fan", "新粉丝").getUser_id();

        dao.followUser(2, "follow", "1", true, false);
        bean(2);
        dao.loadUserCenter(3, "center", "1", false);
        UserCenterBean center = this.<UserCenterBaseBean>bean(3).getData();
        assertEquals(1, center.getAttended());
        assertEquals(3, center.getFans());
        dao.loadFansList(4, "fans", "1", 2, "", "", false);
        assertEquals(me, this.<FansListBean>bean(4).getData().get(0).getUser_id());
        List<DynamicListBean.DataBean> focus = focus(5);
        assertEquals(12, focus.size());
        assertEquals("1", focus.get(0).getUser_id());

        dao.followUser(6, "follow", "1", false, false);
        bean(6);
        assertEquals(0, focus(7).size());
    }

    @Test
    public void userCountsComeFromTheirPostsAndComments() throws Exception {
        dao.loadUserUgc(1, "ugc", "2", false);
        UserUgcBean.UserUgcDataBean ugc = this.<UserUgcBean>bean(1).getData();
        assertEquals("12", ugc.getTrends_count());
        assertEquals("1", ugc.getGod_comment_count());
        assertEquals("3", ugc.getPost_count());
        assertNotEquals("0", ugc.getGood_count());
    }

    private String loginCode(String nickname) throws Exception {
        dao.loginThirdParty(8, "login", "qq_someone", "{\"sex\":0,\"avatar\":\"\",\"nickname\":\""
                + nickname + "\"}", "open-token", 1, false);
        return errorCode(8);
    }

    private List<DynamicListBean.DataBean> focus(int requestId) throws Exception {
        DynamicDao dynamics = new DynamicDao(RuntimeEnvironment.getApplication());
        dynamics.setListener(listener);
        HashMap<String, String> params = new HashMap<>();
        params.put("params[last_id]", "0");
        params.put("params[list_size]", "20");
        params.put("params[read_direction]", "1");
        params.put("params[last_time]", "0");
        params.put("api", ApiEndpoints.TRENDS_FOCUS_LIST);
        dynamics.getUserDynamicList(params, requestId, false, "focus");
        return this.<DynamicListBean>bean(requestId).getData();
    }
}
