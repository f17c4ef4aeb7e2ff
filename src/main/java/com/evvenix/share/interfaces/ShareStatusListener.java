/*
 * Receives login progress; a login model accompanies only the COMPLETE event.
 */
package com.evvenix.share.interfaces;

import com.evvenix.model.ThirdLoginModel;

public interface ShareStatusListener {

    void onLogin(ShareEnum.PlatformType type, ShareEnum.ActionType action, ThirdLoginModel loginModel);
}
