package com.evvenix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.evvenix.bindgame.BindGameReader;
import com.evvenix.ui.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The data files the app ships and the rank table it draws from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DataFilesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void serverListMapsAServerIdToItsFunction() {
        assertEquals("default", ServerList.getServerFunction(context, "1"));
    }

    @Test
    public void bindGameIsReadFromTheConfigFile() {
        assertEquals("0", new BindGameReader().readBindGame(context));
    }

    @Test
    public void everyRankHasAnOrderAndAnIcon() {
        assertEquals(RankConfig.rankNames.length, RankConfig.rankOrder.length);
        assertEquals(RankConfig.rankNames.length, RankConfig.rankIcons.length);
        for (int icon : RankConfig.rankIcons) {
            assertNotNull(context.getResources().getDrawable(icon));
        }
    }
}
