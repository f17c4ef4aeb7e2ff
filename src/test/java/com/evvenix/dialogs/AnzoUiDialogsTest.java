package com.evvenix.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtilTest;
import com.evvenix.manager.DialogFactory;
import com.evvenix.support.lib.dialogs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnzoUiDialogsTest {

    private FragmentActivity activity;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ThemeUtilTest.ThemedActivity.class).setup().get();
    }

    private View.OnClickListener record(final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(name);
            }
        };
    }

    private View show(AnzoUiBaseDialogFragment dialog) {
        dialog.showIn(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isDialogShowing());
        return dialog.getView();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the dialog, checks content and button texts, and clicks both buttons. */
    private View checkTwoButtons(AnzoUiBaseDialogFragment dialog, String name) {
        View root = show(dialog);
        assertEquals(name, text(root, R.id.dialog_content));
        assertEquals("左" + name, text(root, R.id.dialog_button_left));
        assertEquals("右" + name, text(root, R.id.dialog_button_right));
        click(root, R.id.dialog_button_left);
        click(root, R.id.dialog_button_right);
        assertEquals(Arrays.asList(name + "L", name + "R"), clicks);
        clicks.clear();
        return root;
    }

    @Test
    public void twoButtonDialogsShowTextsAndCallBack() {
        AnzoUiDialog1Fragment d1 = DialogFactory.createDialog1();
        d1.setMessage("d1");
        d1.setLeftText("左d1");
        d1.setRightText("右d1");
        d1.setLeftClickListener(record("d1L"));
        d1.setRightClickListener(record("d1R"));
        checkTwoButtons(d1, "d1");

        AnzoUiDialog2Fragment d2 = DialogFactory.createDialog2();
        d2.setMessage("d2");
        d2.setDescriptionText("弱描述");
        d2.setLeftText("左d2");
        d2.setRightText("右d2");
        d2.setLeftClickListener(record("d2L"));
        d2.setRightClickListener(record("d2R"));
        assertEquals("弱描述", text(checkTwoButtons(d2, "d2"), R.id.dialog_description));

        AnzoUiDialog4Fragment d4 = DialogFactory.createDialog4();
        d4.setMessage("d4");
        d4.setDescriptionText("重描述");
        d4.setLeftText("左d4");
        d4.setRightText("右d4");
        d4.setLeftClickListener(record("d4L"));
        d4.setRightClickListener(record("d4R"));
        assertEquals("重描述", text(checkTwoButtons(d4, "d4"), R.id.dialog_description));

        AnzoUiDialog5Fragment d5 = DialogFactory.createDialog5();
        d5.setMessage("d5");
        d5.setDescriptionText("描述5");
        d5.setLeftText("左d5");
        d5.setRightText("右d5");
        d5.setLeftClickListener(record("d5L"));
        d5.setRightClickListener(record("d5R"));
        assertEquals("描述5", text(checkTwoButtons(d5, "d5"), R.id.dialog_description));

        AnzoUiDialog6Fragment d6 = DialogFactory.createDialog6();
        d6.setMessage("d6");
        d6.setLeftText("左d6");
        d6.setRightText("右d6");
        d6.setLeftClickListener(record("d6L"));
        d6.setRightClickListener(record("d6R"));
        d6.setCloseClickListener(record("d6X"));
        click(checkTwoButtons(d6, "d6"), R.id.close_dialog);
        assertEquals(Arrays.asList("d6X"), clicks);
        clicks.clear();

        AnzoUiDialog9Fragment d9 = DialogFactory.createDialog9();
        d9.setMessage("d9");
        d9.setDescriptionText("描述9");
        d9.setLeftText("左d9");
        d9.setRightText("右d9");
        d9.setLeftClickListener(record("d9L"));
        d9.setRightClickListener(record("d9R"));
        checkTwoButtons(d9, "d9");
        assertEquals("描述9", d9.getDescriptionValue());
    }

    @Test
    public void singleButtonDialogCallsBackAndDismissesWithoutListener() {
        AnzoUiDialog3Fragment d3 = DialogFactory.createDialog3();
        d3.setMessage("d3");
        d3.setButtonText("知道了");
        d3.setClickListener(record("d3"));
        View root = show(d3);
        assertEquals("d3", text(root, R.id.dialog_content));
        assertEquals("知道了", text(root, R.id.dialog_button));
        click(root, R.id.dialog_button);
        assertEquals(Arrays.asList("d3"), clicks);
        assertTrue(d3.isDialogShowing());

        AnzoUiDialog3Fragment plain = DialogFactory.createDialog3();
        click(show(plain), R.id.dialog_button);
        assertFalse(plain.isDialogShowing());
    }

    @Test
    public void titleDialogFallsBackToDefaultsAndAlwaysCloses() {
        AnzoUiDialog7Fragment d7 = DialogFactory.createDialog7();
        d7.setCloseListener(record("d7"));
        View root = show(d7);
        assertEquals(activity.getString(R.string.dialog7_title), text(root, R.id.dialog_text_title));
        assertEquals(activity.getString(R.string.dialog7_content), text(root, R.id.dialog_content));
        click(root, R.id.dialog_btn_close);
        assertEquals(Arrays.asList("d7"), clicks);
        assertFalse(d7.isDialogShowing());
    }

    @Test
    public void listDialogReportsTheTappedRowAndDismisses() {
        AnzoUiDialog8Fragment d8 = DialogFactory.createDialog8();
        d8.setMessage("选择清晰度");
        d8.setItems(Arrays.asList("标清", "高清"));
        final List<Integer> selected = new ArrayList<>();
        d8.setItemSelectListener(new AnzoUiDialog8Fragment.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                selected.add(position);
            }
        });
        View root = show(d8);
        assertEquals("选择清晰度", text(root, R.id.dialog_content));
        ListView list = (ListView) root.findViewById(R.id.listview);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("高清", text(row, R.id.name));
        list.performItemClick(row, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1), selected);
        assertFalse(d8.isDialogShowing());
    }
}
