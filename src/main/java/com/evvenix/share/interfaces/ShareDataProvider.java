/*
 * Receives share progress and error events, each tagged with its platform.
 */
package com.evvenix.share.interfaces;

public interface ShareDataProvider {
    /**
     * 分享过程中状态变化时触发
     */
    void onAction(ShareEnum.ActionType status, ShareEnum.PlatformType type);
}
