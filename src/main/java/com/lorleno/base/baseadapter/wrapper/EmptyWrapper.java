/*
 * Wraps another adapter. While an empty view is set and the inner adapter has no rows, it reports
 * one row of type ITEM_TYPE_EMPTY showing that view. Otherwise every call passes through with
 * positions unchanged, and the base class makes the empty row span a grid's full width.
 */
package com.lorleno.base.baseadapter.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/** Shows the inner adapter's rows, or the empty view (one full-width row) while it has none. */
public class EmptyWrapper<T> extends OwnRowsWrapper {
    /**
     * The inner adapter must not use this view type, or its rows would be created as the empty
     * view.
     */
    private static final int ITEM_TYPE_EMPTY = Integer.MAX_VALUE - 1;
    private View mEmptyView;

    public EmptyWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    private boolean isEmpty() {
        // With no empty view set, an inner adapter with no rows shows nothing.
        return mEmptyView != null && mInnerAdapter.getItemCount() == 0;
    }

    @Override
    boolean isOwnRow(int position) {
        return isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        return isEmpty() ? ITEM_TYPE_EMPTY : mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_EMPTY) {
            return ownHolder(mEmptyView);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty row needs no binding; its view is shown as it was set.
        if (!isEmpty()) {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return isEmpty() ? 1 : mInnerAdapter.getItemCount();
    }
}
