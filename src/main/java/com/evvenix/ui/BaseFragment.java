/*
 * Base fragment that subclasses extend to share a set of request-code constants and a rootView
 * field; beyond that it keeps the default fragment behaviour.
 */
package com.evvenix.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {

    /**
     * Not assigned in this class; subclasses that inflate a layout can keep it here.
     */
    protected View rootView;

    protected static final int REQUEST_CODE_1001 = 1001;
    protected static final int REQUEST_CODE_1002 = 1002;
    protected static final int REQUEST_CODE_1003 = 1003;
    protected static final int REQUEST_CODE_1004 = 1004;
    /**
     * These three are public, unlike the others, so classes outside the hierarchy can use them.
     */
    public static final int REQUEST_CODE_200 = 200;
    public static final int REQUEST_CODE_201 = 201;
    public static final int REQUEST_CODE_203 = 203;
    protected static final int REQUEST_CODE_1005 = 1005;
    protected static final int REQUEST_CODE_1006 = 1006;
    protected static final int REQUEST_CODE_100 = 100;
    protected static final int REQUEST_CODE_101 = 101;
    protected static final int REQUEST_CODE_102 = 102;
    protected static final int REQUEST_CODE_103 = 103;
    protected static final int REQUEST_CODE_104 = 104;
    protected static final int REQUEST_CODE_105 = 105;
    protected static final int REQUEST_CODE_106 = 106;
    protected static final int REQUEST_CODE_107 = 107;
    protected static final int REQUEST_CODE_108 = 108;
    protected static final int REQUEST_CODE_109 = 109;
    protected static final int REQUEST_CODE_110 = 110;
    protected static final int REQUEST_CODE_111 = 111;
    protected static final int REQUEST_CODE_113 = 113;
    protected static final int REQUEST_CODE_1121 = 1121;
    protected static final int REQUEST_CODE_114 = 114;
    protected static final int REQUEST_CODE_115 = 115;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null gives the fragment no view, so a subclass with a layout must override
        // this.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
