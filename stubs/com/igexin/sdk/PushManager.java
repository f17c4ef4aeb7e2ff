/*
 * Stand-in for Getui's PushManager (the Getui push SDK isn't served): the push client's alias and tags
 * for this device, kept in memory.
 */
package com.igexin.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/** The push client: binds the user's alias and the device's tags. */
public class PushManager {

    private static PushManager instance;

    private String alias;
    private Class<?> intentService;
    private final Set<String> tags = new LinkedHashSet<>();

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Starts the push client; with no push server here nothing arrives through it. */
    public void initialize(Context context) {
    }

    /** Names the app's service that receives the client id, messages and command results. */
    public void registerPushIntentService(Context context, Class<?> service) {
        this.intentService = service;
    }

    /** Binds this device to the alias (the user id), so pushes for that user reach it. */
    public boolean bindAlias(Context context, String alias) {
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        this.alias = alias;
        return true;
    }

    /** Unbinds the alias from this device ({@code isSeft}: only from this device). */
    public boolean unBindAlias(Context context, String alias, boolean isSeft) {
        if (TextUtils.isEmpty(alias) || !alias.equals(this.alias)) {
            return false;
        }
        this.alias = null;
        return true;
    }

    /** Replaces the device's tags: 0 when set, 20006 for no tags, 20001 for more than 200. */
    public int setTag(Context context, Tag[] tagArray, String sn) {
        if (tagArray == null || tagArray.length == 0) {
            return 20006;
        }
        if (tagArray.length > 200) {
            return 20001;
        }
        tags.clear();
        for (Tag tag : tagArray) {
            tags.add(tag.getName());
        }
        return 0;
    }
}
