package com.evvenix.report;

import android.content.Context;

import com.ixlara.reader.ReaderSdk;

public class ReaderSdkHelper {

    private static ReaderSdk sdk                = null;
    private static String loginActivityName  = "com.evvenix.module.user.account.WoquBlankLoginActivity";
    private static String rechargeActivityName = "com.evvenix.wallet.ui.activity.OpenSdkRechargeActivity";
    
    /**
     * Both activity names are passed as fully qualified class names. Any failure, including a missing
     * class, is swallowed, so sdk may stay null.
     */
    public static void initSdk(Context context) {
    	try {
    		sdk = new ReaderSdk(context);
	        sdk.configure(loginActivityName, rechargeActivityName, "", "");
    	} catch (Throwable t) {
    	}
    }
    
}
