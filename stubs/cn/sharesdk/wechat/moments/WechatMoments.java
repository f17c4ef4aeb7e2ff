/*
 * Stand-in for ShareSDK's WechatMoments platform (the Mob share/sign-in SDK isn't served): WeChat's
 * client and account under the moments name (see Wechat and Platform).
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

/** The WeChat moments share/sign-in platform. */
public class WechatMoments extends Wechat {

    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
