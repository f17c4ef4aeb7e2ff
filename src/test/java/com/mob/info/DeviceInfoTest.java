package com.mob.info;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evvenix.ui.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A product's device information is collected for the app it runs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DeviceInfoTest {

    @Test
    public void collectGivesTheDeviceInformationOfThisApp() {
        Context context = RuntimeEnvironment.getApplication();
        String info = DeviceInfo.collect(context, new InfoProvider() {
            @Override
            public int getType() {
                return 1;
            }

            @Override
            public String getName() {
                return "share";
            }

            @Override
            public String getVersion() {
                return "2.7";
            }
        });

        assertEquals(context.getPackageName(), JSON.parseObject(info).getString("package"));
    }
}
