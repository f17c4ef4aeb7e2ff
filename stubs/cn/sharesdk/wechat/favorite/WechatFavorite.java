/*
 * Stand-in for ShareSDK's WechatFavorite platform (the Mob share/sign-in SDK isn't served): only its
 * name is used here.
 */
package cn.sharesdk.wechat.favorite;

/** The WeChat favourites platform's name. */
public class WechatFavorite {

    public static final String NAME = "WechatFavorite";
}
