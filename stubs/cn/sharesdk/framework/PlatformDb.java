/*
 * Stand-in for ShareSDK's PlatformDb (the Mob share/sign-in SDK isn't served): a platform's stored
 * authorisation (user id, token) and profile values, kept in the app's preferences.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

/** The authorisation and profile a platform keeps for its signed-in user. */
public class PlatformDb {

    private final SharedPreferences prefs;

    PlatformDb(Context context, String platformName) {
        prefs = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public String getUserId() {
        return get("userID");
    }

    public String getToken() {
        return get("token");
    }

    void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    void clear() {
        prefs.edit().clear().apply();
    }
}
