// Stand-in for AndroidX SwipeRefreshLayout: pulling its content down from the top asks the listener to refresh.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A drag that starts while the content is scrolled to its top and ends at least 64dp lower sets
 * refreshing and calls onRefresh.
 */
public class SwipeRefreshLayout extends FrameLayout {

    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float startY;
    private final int touchSlop;
    private final float refreshDistance;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = 64 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        // Only the flag changes; no progress spinner is shown as in AndroidX.
        this.refreshing = refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    /** Follows one gesture; true while it is a pull down. */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull while already refreshing still calls onRefresh here, whereas AndroidX
                // ignores touches while refreshing.
                if (!dragging && event.getY() - startY > touchSlop
                        && (getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1))) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && event.getY() - startY >= refreshDistance) {
                    refreshing = true;
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
