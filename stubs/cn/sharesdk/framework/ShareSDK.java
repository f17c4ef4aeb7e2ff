/*
 * Stand-in for ShareSDK's entry class (the Mob share/sign-in SDK isn't served): hands out one platform
 * object per name, so a platform keeps its action listener until its result is delivered.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.LinkedHashMap;
import java.util.Map;

/** The SDK's platforms, created on first use and kept for the process. */
public class ShareSDK {

    private static final Map<String, Platform> platforms = new LinkedHashMap<>();

    public static synchronized void initSDK(Context context) {
        if (platforms.isEmpty()) {
            Context app = context.getApplicationContext();
            add(new Wechat(app));
            add(new WechatMoments(app));
            add(new QQ(app));
            add(new QZone(app));
            add(new SinaWeibo(app));
        }
    }

    private static void add(Platform platform) {
        platforms.put(platform.getName(), platform);
    }

    public static synchronized void stopSDK() {
        platforms.clear();
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        initSDK(context);
        return platforms.get(name);
    }

    public static synchronized Platform[] getPlatformList(Context context) {
        initSDK(context);
        return platforms.values().toArray(new Platform[0]);
    }
}
