/*
 * Stand-in for the pull-to-refresh library's handler (in.srain.cube.views.ptr, a fork of ultra-ptr with a
 * load-more mode), which can't be had here.
 */
package in.srain.cube.views.ptr;

import android.view.View;

/** Told by PtrFrameLayout when a pull may start and when a refresh begins. */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
