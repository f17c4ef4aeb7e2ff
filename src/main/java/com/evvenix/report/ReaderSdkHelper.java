package com.evvenix.report;

import android.content.Context;

import com.evvenix.support.component.util.AndroidDeviceUtils;
import com.ixlara.reader.ReaderSdk;

public class ReaderSdkHelper {

    private static ReaderSdk sdk                = null;
    private static String loginActivityName  = "com.evvenix.module.user.account.WoquBlankLoginActivity";
    private static String rechargeActivityName = "com.evvenix.wallet.ui.activity.OpenSdkRechargeActivity";
    
    /**
     * Both activity names are prefixed with the app package name. Any failure, including a missing
     * class, is swallowed, so sdk may stay null.
     */
    public static void initSdk(Context context) {
    	try {
    		sdk = new ReaderSdk(context);
	        sdk.configure(AndroidDeviceUtils.getAppPackageName(context)+ "." + loginActivityName, AndroidDeviceUtils.getAppPackageName(context)+ "." + rechargeActivityName, "", "");
    	} catch (Throwable t) {
    	}
    }
    
}
