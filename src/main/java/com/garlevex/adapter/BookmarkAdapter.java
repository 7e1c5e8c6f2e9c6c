/*
 * Lists saved verses in a RecyclerView. Each row shows a reference line and the verse text, and a
 * NoteInfo row puts its note above the verse. The adapter keeps its own copy of the list, so
 * removeBookmark and addBookmark change only that copy. Clicks are passed to an optional
 * ItemClickListener along with the adapter position.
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
import com.garlevex.room.model.BookmarkInfo;
import com.garlevex.room.model.NoteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per saved bookmark (or favorite or note): its reference and its verse. removeBookmark and addBookmark only
 * change the list; the caller notifies.
 */
public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder> {

    private final List<BookmarkInfo> mData;
    private final LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    public BookmarkAdapter(Context context, List<BookmarkInfo> data) {
        this.mInflater = LayoutInflater.from(context);
        // Copying the list keeps the caller's list unchanged when rows are removed or added here.
        this.mData = new ArrayList<>(data);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.verse_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BookmarkInfo bookmark = mData.get(position);
        // Newlines in the book name become spaces so the reference stays on one line, and it is
        // built from the book name, chapter number and verse id.
        holder.reference.setText(mInflater.getContext().getString(R.string.verse_reference,
                bookmark.getBook().getBookName().replace("\n", " "), bookmark.getChapterNumber(), bookmark.getVerseId()));
        // A note shows above its verse.
        holder.verse.setText(bookmark instanceof NoteInfo ? ((NoteInfo) bookmark).getNote() + "\n" + bookmark.getVerse() : bookmark.getVerse());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public BookmarkInfo getBookmark(int position) {
        return mData.get(position);
    }

    /**
     * Calling addBookmark with the position used here puts the item back in its place.
     */
    public void removeBookmark(int position) {
        mData.remove(position);
    }

    /**
     * position may be anything from 0 to the current size, where a position equal to the size
     * appends the item.
     */
    public void addBookmark(BookmarkInfo bookmark, int position) {
        mData.add(position, bookmark);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView reference;
        final TextView verse;

        ViewHolder(View itemView) {
            super(itemView);
            reference = itemView.findViewById(R.id.verse_reference);
            verse = itemView.findViewById(R.id.verse_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while the row is being removed, and the
            // listener receives that value unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Callers map position back to a bookmark through getBookmark.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
