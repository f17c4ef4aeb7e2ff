/*
 * Stand-in for ShareSDK's PlatformActionListener (the Mob share/sign-in SDK isn't served): the result
 * callbacks of a platform's share or user-profile request.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/** Receives the outcome of a platform action. */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
