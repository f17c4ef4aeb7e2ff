/*
 * Stand-in for ShareSDK's AuthorizeAdapter (the Mob share/sign-in SDK isn't served): the hook an app
 * uses to adjust the SDK's authorisation page.
 */
package cn.sharesdk.framework.authorize;

/** Adjusts the authorisation page when it is created. */
public class AuthorizeAdapter {

    private boolean popUpAnimationDisabled;

    public void onCreate() {
    }

    /** Shows the authorisation page without its pop-up animation. */
    public void disablePopUpAnimation() {
        popUpAnimationDisabled = true;
    }
}
