package com.evvenix.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evvenix.ui.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;

/** Read flags and match reminders kept in the shared netcache database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LocalStatusDaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readFlagsAreMarkedQueriedAndCleared() {
        ReadStatusDao.markRead(context, "a");
        ReadStatusDao.markReadAlternate(context, "video_status_7");
        HashMap<String, Boolean> read = ReadStatusDao.getReadStatus(context, Arrays.asList("a", "b"));
        assertEquals("{a=true}", read.toString());
        assertEquals(Integer.valueOf(1), ReadStatusDao.getStatusMap(context).get("video_status_7"));

        ReadStatusDao.clearAlternateStatus(context, "video_status_7");
        assertFalse(ReadStatusDao.getStatusMap(context).containsKey("video_status_7"));
    }

    @Test
    public void aMatchIsRemindedOnceAndTheSharedDatabaseStaysOpen() {
        assertTrue(MatchRemindDao.addRemind("m1", "1700000000"));
        assertFalse(MatchRemindDao.addRemind("m1", "1700000000"));
        assertTrue(MatchRemindDao.hasRemind("m1"));

        MatchRemindDao.deleteRemind("m1");
        assertFalse(MatchRemindDao.hasRemind("m1"));
        ReadStatusDao.markRead(context, "after");
        assertEquals("{after=true}", ReadStatusDao.getReadStatus(context, Arrays.asList("after")).toString());
    }
}
