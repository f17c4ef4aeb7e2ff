package com.evvenix.support.component.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/** The network kind as the app reads it: type 4 is Wi-Fi, and no connection is no network. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    private void connect(Context context, NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void tellsWifiMobileAndOffline() {
        Context context = RuntimeEnvironment.getApplication();
        connect(context, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(4, NetworkUtils.getNetworkType(context));
        assertTrue(NetworkUtils.isWifi(context));

        connect(context, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4G", NetworkUtil.getNetworkType(context));
        assertFalse(NetworkUtils.isWifi(context));
        assertTrue(NetworkUtil.isNetworkAvailable(context));

        connect(context, null);
        assertFalse(NetworkUtil.isNetworkAvailable(context));
        assertEquals(0, NetworkUtils.getNetworkType(context));
    }
}
