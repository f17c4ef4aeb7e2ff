/*
 * Stand-in for ShareSDK's QZone platform (the Mob share/sign-in SDK isn't served): QQ's client and
 * account under the QZone name (see QQ and Platform).
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;

/** The QZone share/sign-in platform. */
public class QZone extends QQ {

    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
