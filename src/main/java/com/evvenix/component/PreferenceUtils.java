/*
 * Builds per-user SharedPreferences files whose names join the package name, a user scope and a
 * file name, with versioned variants that also append the version. userId 0 maps to a shared
 * global scope, and a null or empty name falls back to a default; the convenience methods only
 * choose the user id, the cache name or the version and delegate to the two ByName methods.
 */
package com.evvenix.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvenix.component.utils.StringUtils;

import java.io.File;

/**
 * 根据用户名的个性化配置工具
 */
public class PreferenceUtils {

    private static final String DEFAULT_NAME = "preference";
    private static final String CACHE_NAME = "cache";

    private static final String GLOBAL_SCOPE = "global";

    public static SharedPreferences getPreferences(Context context, long userId) {
        return getPreferencesByName(context, userId, null);
    }

    public static SharedPreferences getVersionedPreferences(Context context, long userId,
                                                            float version) {
        return getPreferencesByName(context, userId, null);
    }

    /**
     * Example: package com.example, userId 0 and name null give the file
     * com.example_global_preference, opened with mode 0 (private).
     */
    public static SharedPreferences getPreferencesByName(Context context, long userId, String name) {
        if (name == null || name.length() == 0) {
            name = DEFAULT_NAME;
        }
        // Android rejects preference names containing a path separator, so separators are escaped;
        // replaceAll reads the separator as a regex, which matches a plain "/".
        name = name.replaceAll(File.separator, "%2F");

        String userIdString = null;
        if (userId == 0) {
            userIdString = GLOBAL_SCOPE;
        } else {
            // Nonzero ids pass through StringUtils.encode before becoming part of the file name.
            userIdString = StringUtils.encode(String.valueOf(userId));
        }
        return context.getSharedPreferences(
                new StringBuilder(context.getPackageName()).append("_").append(userIdString)
                        .append("_").append(name).toString(), 0);
    }

    /**
     * Same naming as getPreferencesByName plus a trailing version; for example the default cache
     * with version 2 gives com.example_global_cache_2.0, so each version opens a separate file.
     */
    public static SharedPreferences getVersionedPreferencesByName(Context context, long userId,
                                                                  String name, float version) {
        if (name == null || name.length() == 0) {
            name = DEFAULT_NAME;
        }

        String userIdString = null;
        if (userId == 0) {
            userIdString = GLOBAL_SCOPE;
        } else {
            userIdString = StringUtils.encode(String.valueOf(userId));
        }

        return context.getSharedPreferences(
                new StringBuilder(context.getPackageName()).append("_").append(userIdString)
                        .append("_").append(name).append("_").append(version).toString(), 0);
    }

    /**
     * Cache files use the name cache, so they sit apart from the same user's default preference
     * file.
     */
    public static SharedPreferences getCachePreferences(Context context, long userId) {
        return getPreferencesByName(context, userId, CACHE_NAME);
    }

    public static SharedPreferences getVersionedCachePreferences(Context context, long userId,
                                                                 float version) {
        return getVersionedPreferencesByName(context, userId, CACHE_NAME, version);
    }

    public static SharedPreferences getDefaultPreferences(Context context) {
        return getNamedPreferences(context, null);
    }

    public static SharedPreferences getVersionedDefaultPreferences(Context context, float version) {
        return getVersionedNamedPreferences(context, null, version);
    }

    public static SharedPreferences getNamedPreferences(Context context, String name) {
        return getPreferencesByName(context, 0L, name);
    }

    public static SharedPreferences getVersionedNamedPreferences(Context context, String name,
                                                                 float version) {
        return getVersionedPreferencesByName(context, 0L, name, version);
    }

    public static SharedPreferences getDefaultCachePreferences(Context context) {
        return getNamedPreferences(context, CACHE_NAME);
    }

    public static SharedPreferences getVersionedDefaultCachePreferences(Context context,
                                                                        float version) {
        return getVersionedNamedPreferences(context, CACHE_NAME, version);
    }

}
