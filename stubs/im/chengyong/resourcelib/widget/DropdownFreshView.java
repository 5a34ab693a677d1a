package im.chengyong.resourcelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for resourcelib's DropdownFreshView, which is not served: a pull-to-refresh container
 * around one child list. Dragging down by at least 60 dp while the child is scrolled to its top
 * starts a header refresh; dragging up by as much while it is scrolled to its end starts a footer
 * refresh. A spinner shows at the top or bottom until the refresh is reported complete, and no
 * new pull starts meanwhile.
 */
public class DropdownFreshView extends FrameLayout {
    public enum DropMode {
        HEAD, FOOT, BOTH
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(DropdownFreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(DropdownFreshView view);
    }

    private final ProgressBar headerProgress;
    private final ProgressBar footerProgress;
    private DropMode dropMode = DropMode.BOTH;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private float downY;

    public DropdownFreshView(Context context) {
        this(context, null);
    }

    public DropdownFreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerProgress = new ProgressBar(context);
        headerProgress.setVisibility(View.GONE);
        footerProgress = new ProgressBar(context);
        footerProgress.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // added after the list so that they draw over it
        addView(headerProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        addView(footerProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setDropMode(DropMode mode) {
        dropMode = mode;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    /** Shows the header refreshing without calling the listener. */
    public void showHeaderRefreshing() {
        headerProgress.setVisibility(View.VISIBLE);
    }

    public void onHeaderRefreshComplete() {
        headerProgress.setVisibility(View.GONE);
    }

    public void onFooterRefreshComplete() {
        footerProgress.setVisibility(View.GONE);
    }

    private boolean isRefreshing() {
        return headerProgress.getVisibility() == View.VISIBLE || footerProgress.getVisibility() == View.VISIBLE;
    }

    private View getList() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** +1 for a pull down that may refresh the header, -1 for a pull up to the footer, else 0. */
    private int pullDirection(float dy, float minimum) {
        View list = getList();
        if (list == null || isRefreshing()) {
            return 0;
        }
        if (dy > minimum && dropMode != DropMode.FOOT && !list.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -minimum && dropMode != DropMode.HEAD && !list.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && pullDirection(event.getY() - downY, ViewConfiguration.get(getContext()).getScaledTouchSlop()) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int direction = pullDirection(event.getY() - downY, 60 * getResources().getDisplayMetrics().density);
                if (direction > 0) {
                    headerProgress.setVisibility(View.VISIBLE);
                    if (headerListener != null) {
                        headerListener.onHeaderRefresh(this);
                    }
                } else if (direction < 0) {
                    footerProgress.setVisibility(View.VISIBLE);
                    if (footerListener != null) {
                        footerListener.onFooterRefresh(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
