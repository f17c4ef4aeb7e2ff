/*
 * Base dialog fragment that holds an ItemCallback with the item position it reports, a fixed
 * request code for subclass requests, and an extra string that subclasses may override.
 */
package com.aldatro.bus.ui.dialog;

import com.evvenix.dialogs.AnzoUiBaseDialogFragment;
import com.aldatro.bus.ui.callback.ItemCallback;

public class BusBaseDialog extends AnzoUiBaseDialogFragment {
    protected ItemCallback listener;
    protected int position;
    protected final int requestCode = 1001; //请求的code
    private String extraString;

    public void setCallback(ItemCallback callback, int position) {
        this.listener = callback;
        this.position = position;
    }

    public void setExtraString(String extraInfo) {
        this.extraString = extraInfo;
    }

    public String getExtraString() {
        return extraString;
    }


}
