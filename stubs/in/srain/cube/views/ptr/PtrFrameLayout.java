/*
 * Stand-in for the pull-to-refresh library's layout (in.srain.cube.views.ptr, a fork of ultra-ptr that adds
 * Mode for load-more), which can't be had here. A plain FrameLayout: a header above the content shows while
 * the content is pulled down or refreshing; a pull past the header's height, or autoRefresh(), starts the
 * handler's refresh. Load-more is left to the list owner, which reads the mode.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/** Pull-down-to-refresh container of one content view. */
public class PtrFrameLayout extends FrameLayout {

    /** Which ends of the list load: pull-down refresh, load-more at the end, both or none. */
    public enum Mode {
        NONE, REFRESH, LOAD_MORE, BOTH
    }

    private Mode mode = Mode.BOTH;
    private PtrHandler handler;
    private View headerView;
    private View contentView;
    private boolean refreshing;
    private float downY;
    private boolean pulling;
    private final int touchSlop;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    /** The header goes on top of the content, hidden until a pull or a refresh. */
    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh as if the user had pulled. */
    public void autoRefresh() {
        if (!refreshing && handler != null) {
            refreshing = true;
            showHeader(0);
            handler.onRefreshBegin(this);
        }
    }

    public void refreshComplete() {
        refreshing = false;
        if (headerView != null) {
            headerView.setVisibility(GONE);
        }
        if (getContent() != null) {
            getContent().setTranslationY(0);
        }
    }

    private boolean canRefresh() {
        return (mode == Mode.REFRESH || mode == Mode.BOTH) && !refreshing && handler != null
                && handler.checkCanDoRefresh(this, getContent(), headerView);
    }

    private View getContent() {
        if (contentView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != headerView) {
                    contentView = getChildAt(i);
                    break;
                }
            }
        }
        return contentView;
    }

    private void showHeader(float offset) {
        if (headerView != null) {
            headerView.setVisibility(VISIBLE);
            headerView.bringToFront();
        }
        if (getContent() != null) {
            getContent().setTranslationY(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && canRefresh()) {
                    pulling = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        float dy = Math.max(0, ev.getY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                showHeader(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                int threshold = headerView != null && headerView.getHeight() > 0 ? headerView.getHeight() : touchSlop * 4;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy / 2 >= threshold) {
                    refreshing = true;
                    showHeader(threshold);
                    handler.onRefreshBegin(this);
                } else {
                    refreshComplete();
                }
                return true;
        }
        return true;
    }
}
