package com.evvenix.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.dialogs.AnzoUiDialog2Fragment;
import com.evvenix.dialogs.AnzoUiDialog3Fragment;
import com.evvenix.dialogs.AnzoUiDialog4Fragment;
import com.evvenix.support.lib.dialogs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnzoUiDialogDemoActivityTest {

    @Test
    public void eachDemoButtonOpensItsDialog() {
        FragmentActivity activity = Robolectric.buildActivity(AnzoUiDialogDemoActivity.class).setup().get();
        int[] buttons = {R.id.dialog_d1, R.id.dialog_d2, R.id.dialog_d3, R.id.dialog_d4};
        Class<?>[] dialogs = {AnzoUiDialog1Fragment.class, AnzoUiDialog2Fragment.class,
                AnzoUiDialog3Fragment.class, AnzoUiDialog4Fragment.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
            Fragment dialog = shown.get(shown.size() - 1);
            assertEquals(dialogs[i], dialog.getClass());
            assertEquals("我是内容",
                    ((TextView) dialog.getView().findViewById(R.id.dialog_content)).getText().toString());
        }

        Fragment first = activity.getSupportFragmentManager().getFragments().get(0);
        first.getView().findViewById(R.id.dialog_button_left).performClick();
        TextView toast = (TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.evvenix.support.R.id.toast_text);
        assertEquals("你点左边按钮干嘛", toast.getText().toString());
    }
}
