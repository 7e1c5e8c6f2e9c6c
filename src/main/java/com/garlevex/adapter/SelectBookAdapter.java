/*
 * Shows book names in a RecyclerView, one row per BookInfo in list order, and reports clicks as
 * adapter positions to an optional listener.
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
import com.garlevex.room.model.BookInfo;

import java.util.List;

/**
 * One row per book name, in list order.
 */
public class SelectBookAdapter extends RecyclerView.Adapter<SelectBookAdapter.ViewHolder> {

    private final List<BookInfo> mData;
    private final LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    public SelectBookAdapter(Context context, List<BookInfo> data) {
        this.mInflater = LayoutInflater.from(context);
        // The list is kept by reference, not copied, so the caller's changes show once it notifies
        // the adapter.
        this.mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.recyclerview_item_book, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Newlines in book names become spaces so every name fits on one line.
        holder.bookName.setText(mData.get(position).getBookName().replace("\n", " "));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView bookName;

        ViewHolder(View itemView) {
            super(itemView);
            // The item layout's root must be a TextView, or this cast throws ClassCastException.
            bookName = (TextView) itemView;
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
