/*
 * Stand-in for ShareSDK's QZone platform (the Mob share/sign-in SDK isn't served): the platform's name,
 * client app and the user profile it signs in (see Platform).
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/** The QZone share/sign-in platform. */
public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return "com.tencent.mobileqq";
    }

    @Override
    protected String getNicknameKey() {
        return "nickname";
    }

    @Override
    protected HashMap<String, Object> getUserProfile() {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("id", "A1B2C3D4E5F60718293A4B5C6D7E8F90");
        profile.put("nickname", "QQ乘客");
        profile.put("figureurl_2", "http://127.0.0.1:8090/static/avatar_qq.png");
        profile.put("gender", "男");
        return profile;
    }

    /** Share content for QZone. */
    public static class ShareParams extends Platform.ShareParams {
    }
}
