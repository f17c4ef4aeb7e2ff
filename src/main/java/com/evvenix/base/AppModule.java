package com.evvenix.base;

import android.content.Context;

import java.util.HashMap;

/**
 * The host app's module registration: its context and the page classes it offers by id.
 */
public class AppModule {

    private final Context context;
    private HashMap<Integer, Class> dynamicClassMaps = new HashMap<Integer, Class>();

    public AppModule(Context context) {
        this.context = context;
    }

    public void setDynamicClassMaps(HashMap<Integer, Class> dynamicClassMaps) {
        this.dynamicClassMaps = dynamicClassMaps;
    }
}
