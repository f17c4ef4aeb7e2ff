/*
 * Builds themed AlertDialogs whose width is a fraction of the screen width, from either a layout
 * resource or a ready view. The context must be an Activity, since it is cast to read the display
 * size. Each dialog is shown before its window attributes are resized.
 */
package com.evvenix.support.component.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evvenix.res.R;

public class DialogUtils {

    /**
     * width is the fraction of the display width; for example, 0.8 on a 1080-pixel display gives
     * 864 pixels, and the height wraps the content.
     */
    public static AlertDialog createDialogWithLayout(Context context, double width, int layoutId) {
        AlertDialog dlg = null;

        ContextThemeWrapper cw = new ContextThemeWrapper(context, R.style.custom_dialog);
        dlg = new AlertDialog.Builder(cw).create();
        dlg.setTitle("");
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        dlg.setView(view);
        dlg.show();
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Activity ac = (Activity) context;
        Display d = ac.getWindowManager().getDefaultDisplay();

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = (int) (d.getWidth() * width);
        window.setAttributes(lp);
        // Setting the window's content inflates layoutId again, so views should be found through
        // the dialog rather than through the view inflated above.
        window.setContentView(layoutId);
        return dlg;
    }

    /**
     * Sizes the dialog like createDialogWithLayout, but the caller's own view stays as the
     * content, so references into it remain valid.
     */
    public static AlertDialog createDialogWithView(Context context, double width, View view) {
        AlertDialog dlg = null;
        ContextThemeWrapper cw = new ContextThemeWrapper(context, R.style.custom_dialog);
        dlg = new AlertDialog.Builder(cw).create();
        dlg.setTitle("");
        dlg.setView(view);
        dlg.show();
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Activity ac = (Activity) context;
        Display d = ac.getWindowManager().getDefaultDisplay();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = (int) (d.getWidth() * width);
        window.setAttributes(lp);
        return dlg;
    }

}
