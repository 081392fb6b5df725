/*
 * Adds header rows above an inner adapter. The headers take outer positions 0 to h-1, and each
 * inner position is shifted by h for type lookup and binding. Each header has its own view type,
 * BASE_ITEM_TYPE_HEADER plus its order, so onCreateViewHolder tells a header from an inner row by
 * looking the type up in mHeaderViews.
 */
package com.lorleno.base.baseadapter.wrapper;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/** Puts header rows (full width) above the inner adapter's rows; inner row i is outer row i + headers. */
public class HeaderAndFooterWrapper<T> extends OwnRowsWrapper {
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private final SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    public void addHeaderView(View view) {
        // Keys are 100000, 100001, ... in the order headers are added, so keyAt(i) gives header i
        // the type 100000 + i.
        mHeaderViews.put(mHeaderViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    @Override
    boolean isOwnRow(int position) {
        return position < mHeaderViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isOwnRow(position)) {
            return mHeaderViews.keyAt(position);
        }
        return mInnerAdapter.getItemViewType(position - mHeaderViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An inner view type from 100000 to 100000 + h - 1 would be taken for a header.
        View header = mHeaderViews.get(viewType);
        if (header != null) {
            return ownHolder(header);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isOwnRow(position)) {
            // e.g. with two headers, outer row 2 binds inner row 0 and outer row 5 binds inner row
            // 3.
            mInnerAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
        }
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mInnerAdapter.getItemCount();
    }
}
