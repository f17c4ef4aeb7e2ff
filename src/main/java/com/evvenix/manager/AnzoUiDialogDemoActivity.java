/*
 * A demo screen that shows four dialog styles, one per button. onCreate loads the layout, fills
 * the description text and registers the activity as the click listener of all four buttons.
 * onClick picks a showDialog method by the view id that was clicked. Each showDialog method
 * creates its fragment through DialogFactory, sets the message, labels and button listeners, and
 * only then calls showIn. Every button listener only shows a short toast that names the button
 * pressed.
 */
package com.evvenix.manager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.dialogs.AnzoUiDialog2Fragment;
import com.evvenix.dialogs.AnzoUiDialog3Fragment;
import com.evvenix.dialogs.AnzoUiDialog4Fragment;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.dialogs.R;
import com.evvenix.ui.BaseActivity;

/**
 * 快上车系统弹窗规范
 */
public class AnzoUiDialogDemoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 静态启动方法
     */
    public static void start(final Activity activity) {
        // Opens this screen from any activity through the shared navigator helper; callers use
        // this instead of building the intent themselves.
        ActivityNavigator.startActivity(activity, AnzoUiDialogDemoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findViewById call, since the button and text ids exist only once
        // this layout is inflated.
        setContentView(R.layout.activity_anzo_ui_dialog_demo);
        // Despite its name, the called method only writes the fixed description text into the
        // layout's TextView.
        disablePermanentMenuKey();
        // All four ids must be present in the layout; otherwise findViewById returns null and
        // setOnClickListener throws.
        findViewById(R.id.dialog_d1).setOnClickListener(this);
        findViewById(R.id.dialog_d2).setOnClickListener(this);
        findViewById(R.id.dialog_d3).setOnClickListener(this);
        findViewById(R.id.dialog_d4).setOnClickListener(this);
    }

    private void disablePermanentMenuKey() {
        // The cast assumes the dialog_desc view in the layout is a TextView.
        final TextView tv = (TextView)findViewById(R.id.dialog_desc);
        tv.setText("AnzoUiDialogDemoActivity\n"+
        "\n"+
        "快上车系统提示性弹窗规范，包含了弹窗背景颜色大小，弹窗文字大小颜色，线条宽高颜色，对齐方式。\n"+
        "\n"+
        "开发人员：张三、李四\n"+
        "UI：王五");
    }


	/*
	 * 弹窗1：标准的弹窗
	 * */

    private void showDialog1() {
        // A new fragment is built on every click, so the text and listeners set below never carry
        // over to a later dialog.
        AnzoUiDialog1Fragment df = DialogFactory.createDialog1();
        df.setMessage("我是内容");
        df.setLeftText("左边按钮");
        df.setRightText("右边按钮");
        df.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShort(AnzoUiDialogDemoActivity.this, "你点左边按钮干嘛");
            }
        });
        df.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShort(AnzoUiDialogDemoActivity.this, "你点右边按钮干嘛");
            }
        });
        // Showing comes last, so the dialog already holds its text and both listeners when it
        // appears.
        df.showIn(this);
    }

    /*
	 * 弹窗2：标准的弹窗，支持弱提示语句
	 * */

    private void showDialog2() {
        // Same flow as dialog 1, plus a secondary description line set through setDescriptionText.
        AnzoUiDialog2Fragment df = DialogFactory.createDialog2();
        df.setMessage("我是内容");
        df.setDescriptionText("我是弱描述");
        df.setLeftText("左边按钮");
        df.setRightText("右边按钮");
        df.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShort(AnzoUiDialogDemoActivity.this, "你点左边按钮干嘛");
            }
        });
        df.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShort(AnzoUiDialogDemoActivity.this, "你点右边按钮干嘛");
            }
        });
        df.showIn(this);
    }

    /*
    * 弹窗3：只有一个按钮的弹窗
    * */

    private void showDialog3() {
        // The single-button variant takes one label and one listener in place of the left and
        // right pairs.
        AnzoUiDialog3Fragment df = DialogFactory.createDialog3();
        df.setMessage("我是内容");
        df.setButtonText("我就一个按钮");
        df.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShort(AnzoUiDialogDemoActivity.this, "点我干嘛");
            }
        });
        df.showIn(this);
    }

    /*
    * 弹窗4：重提示语弹窗
    * */

    private void showDialog4() {
        // Same setter sequence as dialog 2; the different class sets how the description is
        // displayed.
        AnzoUiDialog4Fragment df = DialogFactory.createDialog4();
        df.setMessage("我是内容");
        df.setDescriptionText("我是重描述");
        df.setLeftText("左边按钮");
        df.setRightText("右边按钮");
        df.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShort(AnzoUiDialogDemoActivity.this, "你点左边按钮干嘛");
            }
        });
        df.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShort(AnzoUiDialogDemoActivity.this, "你点右边按钮干嘛");
            }
        });
        df.showIn(this);
    }


    @Override
    public void onClick(View v) {
        // Any view id not listed here is ignored, so a new button needs its own branch and its own
        // setOnClickListener call in onCreate.
        if (v.getId() == R.id.dialog_d1) {
            showDialog1();
        } else if (v.getId() == R.id.dialog_d2) {
            showDialog2();
        } else if (v.getId() == R.id.dialog_d3) {
            showDialog3();
        } else if (v.getId() == R.id.dialog_d4) {
            showDialog4();
        }
    }
}
