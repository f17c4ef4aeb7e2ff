/*
 * Supplies content for one platform; each share requests it exactly once.
 */
package com.evvenix.share.interfaces;

import com.evvenix.model.ShareContent;

public interface ShareResultListener {

    ShareContent getShareData(ShareEnum.PlatformType type);
}
