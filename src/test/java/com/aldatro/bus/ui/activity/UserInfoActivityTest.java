package com.aldatro.bus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldatro.bus.Constants;
import com.aldatro.bus.R;
import com.aldatro.bus.bean.UserCenterBaseBean;
import com.aldatro.bus.bean.UserCenterBean;
import com.aldatro.bus.dao.ServerTestBase;
import com.aldatro.bus.dao.UserDao;
import com.evvenix.base.AppContext;
import com.evvenix.bean.UserBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.volley.MainLooperWaiter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Editing one's own profile on the screen: nickname, sex, signature and avatar reach the server and show. */
public class UserInfoActivityTest extends ServerTestBase {
    private UserDao dao;
    private String userId;
    private UserInfoActivity activity;

    @Before
    public void openProfile() throws Exception {
        dao = new UserDao();
        dao.setListener(listener);
        userId = login(1, "qq_profile", "改名前的司机").getUser_id();
        dao.loadUserCenter(1, "center", userId, false);
        UserCenterBean info = this.<UserCenterBaseBean>bean(1).getData();
        Intent intent = new Intent().putExtra(Constants.KEY_USER_INFO, info);
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class, intent);
        activity = controller.setup().get();
    }

    @Test
    public void nicknameChecksThenSavesAndShows() throws Exception {
        assertEquals("改名前的司机", text(R.id.user_nick_name));
        View dialog = openDialog(R.id.user_nick_name);
        EditText edit = (EditText) dialog.findViewById(R.id.dialog_edit);

        edit.setText("ab");
        dialog.findViewById(R.id.dialog_action_layout).performClick();
        assertEquals(activity.getString(R.string.user_nick_short), ShadowToast.getTextOfLatestToast());
        edit.setText("一二三四五六七八九十一二三");
        assertEquals("the field takes at most 12 characters", 12, edit.length());
        edit.setText("小美同学");
        dialog.findViewById(R.id.dialog_action_layout).performClick();
        View remind = dialog.findViewById(R.id.dialog_remind);
        MainLooperWaiter.until(() -> remind.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.user_nick_used), ((TextView) remind).getText().toString());

        edit.setText("改名后的司机");
        dialog.findViewById(R.id.dialog_action_layout).performClick();
        MainLooperWaiter.until(() -> "改名后的司机".equals(text(R.id.user_nick_name)));
        assertEquals("改名后的司机", text(R.id.user_nick_name));
        assertEquals("改名后的司机", serverProfile().getNickname());
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("改名后的司机", AppContext.getInstance().getUserManager().getUserMaster().getNickname());
    }

    @Test
    public void sexAndSignatureAreSavedAndShown() throws Exception {
        View sexDialog = openDialog(R.id.user_sexual);
        sexDialog.findViewById(R.id.user_sexual_female).performClick();
        sexDialog.findViewById(R.id.dialog_action_layout).performClick();
        MainLooperWaiter.until(() -> "女".equals(text(R.id.user_sexual)));
        assertEquals("女", text(R.id.user_sexual));

        View signDialog = openDialog(R.id.user_sign);
        ((EditText) signDialog.findViewById(R.id.dialog_edit)).setText("一路\n顺风");
        signDialog.findViewById(R.id.dialog_action_layout).performClick();
        MainLooperWaiter.until(() -> "一路顺风".equals(text(R.id.user_sign)));
        assertEquals("一路顺风", text(R.id.user_sign));

        UserBean.UserMasterBean server = serverProfile();
        assertEquals(2, server.getSex());
        assertEquals("一路顺风", server.getSignature());
    }

    @Test
    public void pickedAvatarIsUploadedAndShown() throws Exception {
        String before = serverProfile().getAvatar();
        ActivityNavigator.lastClickTime = 0;
        activity.findViewById(R.id.user_header).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoChooseActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals(1, chooser.getIntExtra("max_pic", 0));

        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/avatar.png");
        photo.getParentFile().mkdirs();
        Files.copy(new File("stubs/stubserver/static/app/avatar/3.png").toPath(), photo.toPath());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_path_array", picked));
        MainLooperWaiter.until(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

        String after = serverProfile().getAvatar();
        assertNotEquals(before, after);
        ImageView header = (ImageView) activity.findViewById(R.id.user_header);
        MainLooperWaiter.until(() -> header.getDrawable() instanceof BitmapDrawable);
        assertTrue("the picked picture shows", header.getDrawable() instanceof BitmapDrawable);
        activity.onBackPressed();
        assertEquals(after, AppContext.getInstance().getUserManager().getUserMaster().getAvatar());
    }

    /** Taps a profile row and returns the content of the dialog it opens. */
    private View openDialog(int row) throws InterruptedException {
        activity.findViewById(row).performClick();
        MainLooperWaiter.until(() -> dialog() != null && dialog().getView() != null);
        return dialog().getView();
    }

    private DialogFragment dialog() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogFragment");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private UserBean.UserMasterBean serverProfile() throws Exception {
        dao.loadUserInfo(99, "info", false);
        return this.<UserBean>bean(99).getData();
    }
}
