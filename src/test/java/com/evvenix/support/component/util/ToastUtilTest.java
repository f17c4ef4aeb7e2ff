package com.evvenix.support.component.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.evvenix.support.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @Test
    public void showsTheMessageOnceWithinTheRepeatWindow() {
        Context context = RuntimeEnvironment.getApplication();
        ToastUtil.showShort(context, "saved");
        TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("saved", text.getText().toString());
        ToastUtil.showShort(context, "saved");
        assertEquals(1, ShadowToast.shownToastCount());
        ToastUtil.showShort(context, "failed");
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
