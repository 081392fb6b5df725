/*
 * Adds load-more to pull-to-refresh: at each layout, until it finds one, it searches its children
 * depth first for a RecyclerView and hooks a scroll listener to it, and a downward scroll that
 * reaches the list's end calls the load listener. isLoading, set before onLoad and cleared only by
 * the caller through setLoading(false), lets one page request run at a time.
 */
package com.lorleno.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Pull down to refresh; scrolling its list to the bottom asks for more (OnLoadListener) unless a load is running. */
public class SwipeRefreshView extends SwipeRefreshLayout {
    private OnLoadListener mOnLoadListener;
    private boolean isLoading;
    private RecyclerView mRecyclerView;

    public interface OnLoadListener {
        void onLoad();
    }

    public SwipeRefreshView(Context context) {
        super(context);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Once a list is found the field stays set, so the listener is added once; with no list,
        // every later layout searches again.
        if (mRecyclerView == null) {
            mRecyclerView = findRecyclerView(this);
            if (mRecyclerView != null) {
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // dy > 0 skips upward scrolls; canScrollVertically(1) false means the list
                        // cannot move further down.
                        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                            loadData();
                        }
                    }
                });
            }
        }
    }

    private static RecyclerView findRecyclerView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findRecyclerView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void loadData() {
        // Nothing starts while a refresh runs or with no listener, and loading is set before
        // onLoad so scroll events during it add nothing.
        if (mOnLoadListener != null && !isLoading && !isRefreshing()) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }
}
