/*
 * Type, name and version that DeviceInfo.collect forwards unchanged through an InfoSource.
 */
package com.mob.info;

public interface InfoProvider {

    int getType();

    String getName();

    String getVersion();

}
