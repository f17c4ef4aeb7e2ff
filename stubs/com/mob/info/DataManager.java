/*
 * Stand-in for MobSDK's product registry: keeps the registered products of this process.
 */
package com.mob.info;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DataManager {

    private static DataManager instance;
    private final List<InfoSource> sources = new ArrayList<InfoSource>();

    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public synchronized void register(InfoSource source) {
        if (source != null && !sources.contains(source)) {
            sources.add(source);
        }
    }
}
