/*
 * Empty common superclass of the SDK-backed and in-app share platforms.
 */
package com.evvenix.share.platform;

public abstract class SharePlatformBase {
    public SharePlatformBase() {
        super();
    }
}
