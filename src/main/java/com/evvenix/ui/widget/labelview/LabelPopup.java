/*
 * Serves as the common base for the filter drop-downs that CommonLabelView creates, holding the
 * context, a height and the header label the popup belongs to.
 */
package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

public abstract class LabelPopup extends PopupWindow {

    /**
     * Holds the height passed to the constructor.
     */
    public int position;
    protected Context context;
    protected TextView targetView;

    public LabelPopup(Context context, int height) {
        super(context);
        this.position = height;
        this.context = context;
    }

    public final static int getScreenHeight(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * This base version only records the anchor label; it ignores data and the listener.
     */
    public void show(FilterData data, AdapterView.OnItemClickListener itemClickListener, TextView anchorView) {
        this.targetView = anchorView;
    }

    /**
     * Does nothing here. CommonLabelView calls it on every cached popup when the theme is
     * refreshed.
     */
    public void refresh() {}
}
