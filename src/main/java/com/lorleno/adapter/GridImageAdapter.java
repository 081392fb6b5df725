/*
 * Shows a post's chosen pictures in a grid and reports taps to a listener that owns the list.
 * Pictures take positions 0 to size-1. While fewer than SELECT_MAX are chosen, one more cell at
 * position size is the "+" cell; e.g. 3 pictures give 4 cells, and 9 give 9 cells with no "+". The
 * listener gets either type 0 with the "+" cell's position or type 1 with the position of the
 * picture whose delete mark was tapped.
 */
package com.lorleno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorleno.R;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/** The chosen pictures of a post (each with a delete mark), then a "+" cell while fewer than 9. */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;
    private static final int SELECT_MAX = 9;
    private final Context context;
    private final onAddPicClickListener mOnAddPicClickListener;
    /**
     * Starts empty, so before setList there is one cell, the "+".
     */
    private List<ImageItem> list = new ArrayList<>();

    /** type 0: the "+" cell was tapped; type 1: delete the picture at position. */
    public interface onAddPicClickListener {
        void onAddPicClick(int type, int position);
    }

    public GridImageAdapter(Context context, onAddPicClickListener listener) {
        this.context = context;
        mOnAddPicClickListener = listener;
    }

    /** Shows this list itself (the caller changes it and notifies). */
    public void setList(List<ImageItem> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size() < SELECT_MAX ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just after the last picture is "+"; with 9 pictures no position equals
        // size, so every cell is a picture.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setImageResource(R.drawable.ico_addpic);
            holder.delete.setVisibility(View.GONE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it is still right after earlier cells
                    // were removed; it can be RecyclerView.NO_POSITION (-1) while a layout is
                    // pending.
                    mOnAddPicClickListener.onAddPicClick(0, holder.getAdapterPosition());
                }
            });
        } else {
            // Glide loads the picture from its path asynchronously into the reused view.
            Glide.with(context).load(list.get(position).getPath()).into(holder.image);
            holder.delete.setVisibility(View.VISIBLE);
            // Holders are reused across both kinds, so a picture cell clears the tap it may have
            // had as "+"; the "+" cell hides the delete mark instead.
            holder.image.setOnClickListener(null);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick(1, holder.getAdapterPosition());
                }
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.grid_image);
            delete = (ImageView) view.findViewById(R.id.grid_delete);
        }
    }
}
