/*
 * ShareSDK authorization page adapter that turns off the page's pop-up animation right after the
 * base onCreate runs.
 */
package com.evvenix.base;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class PopupFreeAuthorizeAdapter extends AuthorizeAdapter {
    @Override
    public void onCreate() {
        super.onCreate();
        disablePopUpAnimation();
    }
}
