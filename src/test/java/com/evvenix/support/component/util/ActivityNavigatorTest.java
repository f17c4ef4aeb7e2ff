package com.evvenix.support.component.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityNavigatorTest {

    public static class Target extends Activity {
    }

    @Test
    public void startsTheClassWithItsExtrasAndFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.lastClickTime = 0;
        Bundle extras = new Bundle();
        extras.putString("url", "http://127.0.0.1/page");
        ActivityNavigator.startActivity(activity, Target.class, extras);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Target.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", started.getStringExtra("url"));
        ActivityNavigator.finish(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondClickWithin600msIsIgnored() {
        ActivityNavigator.lastClickTime = 0;
        assertTrue(ActivityNavigator.isNotDoubleClick());
        assertFalse(ActivityNavigator.isNotDoubleClick());
    }
}
