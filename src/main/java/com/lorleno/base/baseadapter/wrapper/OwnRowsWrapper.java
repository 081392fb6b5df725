package com.lorleno.base.baseadapter.wrapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/** An inner adapter's rows with rows of the wrapper's own views, which take a grid's full width. */
abstract class OwnRowsWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final RecyclerView.Adapter mInnerAdapter;

    OwnRowsWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        // a change announced on the inner adapter shows through this one
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /** Whether the row at position shows one of the wrapper's own views. */
    abstract boolean isOwnRow(int position);

    /** A holder for one of the wrapper's own views, taken out of the parent it was last in. */
    static RecyclerView.ViewHolder ownHolder(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) lm;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isOwnRow(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
