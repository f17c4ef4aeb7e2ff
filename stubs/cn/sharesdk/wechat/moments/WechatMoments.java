/*
 * Stand-in for ShareSDK's WechatMoments platform (the Mob share/sign-in SDK isn't served): the platform's name,
 * client app and the user profile it signs in (see Platform).
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/** The WechatMoments share/sign-in platform. */
public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return "com.tencent.mm";
    }

    @Override
    protected String getNicknameKey() {
        return "nickname";
    }

    @Override
    protected HashMap<String, Object> getUserProfile() {
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("id", "o6zAJs3wx1001");
        profile.put("nickname", "微信乘客");
        profile.put("headimgurl", "http://127.0.0.1:8090/static/avatar_wechat.png");
        profile.put("sex", 1);
        return profile;
    }

    /** Share content for WechatMoments. */
    public static class ShareParams extends Platform.ShareParams {
    }
}
