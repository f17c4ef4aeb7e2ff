/*
 * Stand-in for ShareSDK's SinaWeibo platform (the Mob share/sign-in SDK isn't served): the platform's name,
 * client app and the user profile it signs in (see Platform).
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/** The SinaWeibo share/sign-in platform. */
public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return "com.sina.weibo";
    }

    @Override
    protected String getNicknameKey() {
        return "screen_name";
    }

    @Override
    protected HashMap<String, Object> getUserProfile() {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("id", "5601234567");
        profile.put("screen_name", "微博乘客");
        profile.put("avatar_large", "http://127.0.0.1:8090/static/avatar_weibo.png");
        profile.put("gender", "女");
        return profile;
    }

    /** Share content for SinaWeibo. */
    public static class ShareParams extends Platform.ShareParams {
    }
}
