package com.evvenix.support.lib.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.evvenix.bean.Params;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleDialogFragmentTest {

    /** Records every result as "kind:requestCode". */
    public static class HostActivity extends FragmentActivity implements ResultListener {
        final List<String> results = new ArrayList<>();

        @Override
        public void onPositiveResult(int requestCode, Params params) {
            results.add("positive:" + requestCode);
        }

        @Override
        public void onNegativeResult(int requestCode, Params params) {
            results.add("negative:" + requestCode);
        }

        @Override
        public void onNeutralResult(int requestCode, Params params) {
            results.add("neutral:" + requestCode);
        }
    }

    private HostActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private SimpleDialogFragment.Builder builder(int requestCode) {
        return SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager())
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage("更换路径？")
                .setPositiveButtonText(android.R.string.ok)
                .setNegativeButtonText(android.R.string.cancel)
                .setRequestCode(requestCode);
    }

    private View shownView() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((SimpleDialogFragment) activity.getSupportFragmentManager().getFragments().get(0)).getView();
    }

    @Test
    public void positiveButtonReachesTheHostActivityWithTheRequestCode() {
        builder(3).show();
        View view = shownView();
        assertEquals("更换路径？", ((TextView) view.findViewById(R.id.sdl_message)).getText().toString());
        assertEquals(activity.getText(android.R.string.ok),
                ((TextView) view.findViewById(R.id.sdl_button_positive)).getText());
        view.findViewById(R.id.sdl_button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[positive:3]", activity.results.toString());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void registeredListenerGetsTheNegativeResultInsteadOfTheActivity() {
        final List<Integer> negatives = new ArrayList<>();
        SimpleDialogFragment.Builder builder = builder(11);
        SimpleDialogFragment fragment = builder.build();
        fragment.setDialogListener(new ResultListener() {
            @Override
            public void onPositiveResult(int requestCode, Params params) {
            }

            @Override
            public void onNegativeResult(int requestCode, Params params) {
                negatives.add(requestCode);
            }

            @Override
            public void onNeutralResult(int requestCode, Params params) {
            }
        });
        builder.show(fragment);
        shownView().findViewById(R.id.sdl_button_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[11]", negatives.toString());
        assertTrue(activity.results.isEmpty());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }
}
