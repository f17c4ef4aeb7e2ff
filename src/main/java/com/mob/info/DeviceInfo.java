/*
 * Wraps a caller's InfoProvider in an InfoSource that forwards each getter, registers that source
 * with the context's DataManager, then returns the string an InfoCollector builds, using the
 * source-aware collection only when config enables it.
 */
package com.mob.info;

import android.content.Context;

import com.mob.info.ConfigUtils;
import com.mob.info.DataManager;
import com.mob.info.InfoSource;

public final class DeviceInfo {

    public static String collect(Context context, final InfoProvider provider) {
        InfoSource source = new InfoSource() {

            @Override
            public int getType() {
                return provider.getType();
            }

            @Override
            public String getName() {
                return provider.getName();
            }

            @Override
            public String getVersion() {
                return provider.getVersion();
            }

        };
        return collectInfo(context, source);
    }

    /**
     * Class-level locking keeps registration and collection from concurrent callers from
     * interleaving; register runs before the null check, so it also receives null sources.
     */
    public static synchronized String collectInfo(Context context, InfoSource info) {
        DataManager.getInstance(context).register(info);

        InfoCollector ic = new InfoCollector();
        // Use the source-aware collection only when a source is given and it is enabled
        boolean isCollect = info != null && ConfigUtils.isEnabled(context);
        return isCollect ? ic.collect(context, info) : ic.collect(context);
    }

}
