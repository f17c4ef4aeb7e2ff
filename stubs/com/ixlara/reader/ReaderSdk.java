/*
 * Stand-in for the reader SDK (com.ixlara.reader, not served): holds the app's login and recharge
 * screens it is configured with.
 */
package com.ixlara.reader;

import android.content.Context;

/** The reader SDK, configured with the app's login and recharge screens. */
public class ReaderSdk {

    private final Context context;
    private String loginActivity;
    private String rechargeActivity;
    private String appId;
    private String appKey;

    public ReaderSdk(Context context) {
        this.context = context;
    }

    public void configure(String loginActivity, String rechargeActivity, String appId, String appKey) {
        this.loginActivity = loginActivity;
        this.rechargeActivity = rechargeActivity;
        this.appId = appId;
        this.appKey = appKey;
    }
}
