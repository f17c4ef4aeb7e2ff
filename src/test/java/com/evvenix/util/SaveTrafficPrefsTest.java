package com.evvenix.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.evvenix.ui.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Save-traffic mode, as the HD image view reads it: on mobile data only, once switched on. */
@RunWith(RobolectricTestRunner.class)
public class SaveTrafficPrefsTest {

    private void connect(Context context, int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void savesTrafficOnMobileDataWhenEnabled() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        connect(activity, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertFalse(SaveTrafficPrefs.isSaveTrafficEnabled(true));

        assertTrue(SaveTrafficPrefs.toggleSaveTraffic(activity));
        assertTrue(SaveTrafficPrefs.isSaveTrafficEnabled(true));

        connect(activity, ConnectivityManager.TYPE_WIFI, 0);
        assertFalse(SaveTrafficPrefs.isSaveTrafficEnabled(true));
    }
}
