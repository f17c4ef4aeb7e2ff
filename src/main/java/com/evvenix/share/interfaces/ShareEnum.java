/*
 * Enumerates share targets, progress and error events, and extra menu entries, all typed under the
 * empty ShareEnum interface.
 */
package com.evvenix.share.interfaces;

public interface ShareEnum {
    enum PlatformType implements ShareEnum {
        WX_FRIEND, WX_MOMENTS, Q_ZONE, SINA_WEIBO, QQ, MORE, COPY_LINK
    }

    enum ActionType implements ShareEnum {
        START, COMPLETE, CANCEL, ERROR, ERROR_EMPTY_SHARE_DATA, ERROR_EMPYT_PLATFORM, ERROR_NO_CLIENT,
        ERROR_NO_WX_CLIENT,ERROR_NO_QZONE_CLIENT

    }

    enum Other implements ShareEnum {
        COPY_LINK, CANCEL
    }
}
