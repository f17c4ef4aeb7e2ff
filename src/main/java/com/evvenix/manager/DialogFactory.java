/*
 * Static factory that gives one creation method for each numbered dialog fragment class. Each call
 * builds a new instance and keeps no reference to it. The caller sets text and listeners on the
 * returned fragment and then shows it, as the demo activity does.
 */
package com.evvenix.manager;

import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.dialogs.AnzoUiDialog2Fragment;
import com.evvenix.dialogs.AnzoUiDialog3Fragment;
import com.evvenix.dialogs.AnzoUiDialog4Fragment;
import com.evvenix.dialogs.AnzoUiDialog5Fragment;
import com.evvenix.dialogs.AnzoUiDialog6Fragment;
import com.evvenix.dialogs.AnzoUiDialog7Fragment;
import com.evvenix.dialogs.AnzoUiDialog8Fragment;
import com.evvenix.dialogs.AnzoUiDialog9Fragment;

/**
 * Has no state and only static methods, so it is never instantiated.
 */
public class DialogFactory {

    /**
     * Returns a new, unconfigured fragment on each call; text and listeners stay unset until the
     * caller provides them.
     */
    public static AnzoUiDialog1Fragment createDialog1() {
        return new AnzoUiDialog1Fragment();
    }


    public static AnzoUiDialog2Fragment createDialog2() {
        return new AnzoUiDialog2Fragment();
    }

    public static AnzoUiDialog5Fragment createDialog5() {
        return new AnzoUiDialog5Fragment();
    }

    public static AnzoUiDialog3Fragment createDialog3() {return  new AnzoUiDialog3Fragment();}

    public static AnzoUiDialog4Fragment createDialog4() {return  new AnzoUiDialog4Fragment();}

    public static AnzoUiDialog6Fragment createDialog6() { return  new AnzoUiDialog6Fragment();}

    public static AnzoUiDialog7Fragment createDialog7() { return  new AnzoUiDialog7Fragment();}

    public static AnzoUiDialog8Fragment createDialog8() { return  new AnzoUiDialog8Fragment();}

    public static AnzoUiDialog9Fragment createDialog9() { return  new AnzoUiDialog9Fragment();}


}
