/*
 * Callback receiving platform types alongside a boolean list and a string list.
 */
package com.evvenix.share.interfaces;

import java.util.ArrayList;

public interface ShareCountListener {
    void onPlatformsResult(ShareEnum.PlatformType[] types, ArrayList<Boolean> countList, ArrayList<String> textList);
}
