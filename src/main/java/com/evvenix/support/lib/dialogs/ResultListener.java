package com.evvenix.support.lib.dialogs;

import com.evvenix.bean.Params;

/**
 * Receives the button clicks of a SimpleDialogFragment, each with the request code the dialog was
 * built with.
 */
public interface ResultListener {

    void onPositiveResult(int requestCode, Params params);

    void onNegativeResult(int requestCode, Params params);

    void onNeutralResult(int requestCode, Params params);
}
