/*
 * Stands in for the pull-to-refresh library (com.handmark.pulltorefresh), which no registry serves:
 * own code with only the members this project calls. A vertical container: a header label, the
 * refreshable view, a footer label. Pulling down at the top (or up at the bottom) past a threshold
 * and letting go fires the listener; onRefreshComplete ends the refreshing state.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lays out a header label, the refreshable view and a footer label vertically, and turns a drag at
 * either end into a refresh callback. Unlike the library, the labels here are plain text that
 * grows to half the finger travel, with no arrow, progress indicator or smooth scroll.
 * onRefreshComplete snaps the offset straight back to zero instead of animating.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface ILoadingLayout {
        void setLastUpdatedLabel(CharSequence label);
    }

    /** Finger travel is halved; a pull counts once the shown offset passes this many dp. */
    private static final int THRESHOLD_DP = 60;

    private final TextView header;
    private final TextView footer;
    private final T refreshableView;
    private final int touchSlop;
    private final int threshold;
    /**
     * Starts as BOTH, unlike the library, whose default mode is PULL_FROM_START.
     */
    private Mode mode = Mode.BOTH;
    private OnRefreshListener2<T> listener;
    private CharSequence lastUpdated;
    private boolean refreshing;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int pulling;
    private float downY;
    private int offset;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
        header = label(context);
        footer = label(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The view that scrolls and holds the children declared inside this one. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    private static TextView label(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        return view;
    }

    /** Children inflated from XML go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView == null) {
            super.addView(child, index, params);
        } else {
            ((ViewGroup) refreshableView).addView(child, index, params);
        }
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                // Only the header text carries this label in this stub, whereas the library's
                // proxy sets it on both the start and end loading layouts.
                lastUpdated = label;
                showLabels();
            }
        };
    }

    public void onRefreshComplete() {
        refreshing = false;
        pulling = 0;
        setOffset(0);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && mode != Mode.PULL_FROM_END && isReadyForPullStart()) {
                    pulling = 1;
                } else if (dy < -touchSlop && mode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
                    pulling = -1;
                }
                return pulling != 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == 0 || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int shown = (int) ((ev.getY() - downY) / 2) * pulling;
                setOffset(Math.max(0, shown));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset >= threshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    showLabels();
                    if (listener != null) {
                        if (pulling > 0) {
                            listener.onPullDownToRefresh(this);
                        } else {
                            listener.onPullUpToRefresh(this);
                        }
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
        }
        return true;
    }

    private void setOffset(int offset) {
        this.offset = offset;
        showLabels();
        header.setMinHeight(pulling > 0 ? offset : 0);
        footer.setMinHeight(pulling < 0 ? offset : 0);
    }

    private void showLabels() {
        boolean down = pulling > 0, up = pulling < 0;
        header.setVisibility(down && (offset > 0 || refreshing) ? VISIBLE : GONE);
        footer.setVisibility(up && (offset > 0 || refreshing) ? VISIBLE : GONE);
        String state = refreshing ? "正在刷新..." : offset >= threshold ? "松开刷新" : down ? "下拉刷新" : "上拉加载更多";
        header.setText(lastUpdated == null ? state : state + "\n最后更新：" + lastUpdated);
        footer.setText(refreshing ? "正在加载..." : offset >= threshold ? "松开加载" : state);
    }

    /** The scrolling view inside. */
    public T getRefreshableView() {
        return refreshableView;
    }
}
