/*
 * Shows each int of an array as a cell holding its decimal number. Clicks report the adapter
 * position, and the caller maps that position back to the number.
 */
package com.garlevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevex.biblekjv.R;

/**
 * One grid cell per number (chapters, or verses on the verse page).
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

    private final int[] mData;
    private final LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    public GridAdapter(Context context, int[] data) {
        this.mInflater = LayoutInflater.from(context);
        // The array is kept by reference, not copied, so later changes to its entries show after
        // the caller notifies the adapter.
        this.mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.recyclerview_item_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // For example, an entry of 12 displays as "12".
        holder.number.setText(String.valueOf(mData[position]));
    }

    @Override
    public int getItemCount() {
        return mData.length;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView number;

        ViewHolder(View itemView) {
            super(itemView);
            // The layout root itself must be a TextView, or this cast throws ClassCastException.
            number = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set the click is ignored, and a NO_POSITION value of -1 is passed
            // on unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
