/*
 * Stand-in for MobSDK's product registration (com.mob.info): a product that reports its type, name
 * and version.
 */
package com.mob.info;

public interface InfoSource {

    int getType();

    String getName();

    String getVersion();
}
