/*
 * Abstract base for a panel that builds one entry view per EntranceEnum value. Subclasses supply
 * init, refresh, createEntryView and release, while the base keeps the context, click listener and
 * adapter list they share.
 */
package com.evvenix.base;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class EntryPanel {
    public Context context;
    public View.OnClickListener clickListener;
    /**
     * Never assigned in this class, so it stays null until a subclass or caller sets it.
     */
    public List<BaseAdapter> adapters;

    public abstract void init();

    public abstract void refresh();

    public abstract View createEntryView(EntranceEnum entranceEnum);

    public abstract void release();

    public void setContext(Context ctx) {
        this.context = ctx;
    }

    public Context getContext() {
        return context;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
