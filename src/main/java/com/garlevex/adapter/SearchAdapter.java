/*
 * Lists search hits, each showing its reference and its verse text with the search word
 * highlighted. The search word is trimmed once in the constructor, and markWord uses it on every
 * bind to add bold and colour spans. The adapter works on its own copy of the results, which
 * removeAll clears; the caller then notifies. Clicks report the adapter position to an optional
 * listener.
 */
package com.garlevex.adapter;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevex.biblekjv.R;
import com.garlevex.room.model.BookInfo;
import com.garlevex.room.model.VerseInfo;
import com.garlevex.room.model.VerseInfoAndBookReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One row per matching verse: its reference and its text with every occurrence of the searched
 * word marked.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    private final List<VerseInfoAndBookReference> mData;
    private final LayoutInflater mInflater;
    private final String mWord;
    private ItemClickListener mClickListener;

    public SearchAdapter(List<VerseInfoAndBookReference> data, LayoutInflater inflater, String word) {
        // A copy, so removeAll leaves the caller's list alone.
        this.mData = new ArrayList<>(data);
        this.mInflater = inflater;
        // A null word becomes the empty string, and with an empty word nothing is highlighted.
        this.mWord = word != null ? word.trim() : "";
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.verse_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VerseInfoAndBookReference item = mData.get(position);
        VerseInfo verse = item.getVerse();
        // Only the first book reference is used, so each result must carry at least one book or
        // get(0) throws.
        BookInfo book = item.getBooks().get(0);
        holder.reference.setText(mInflater.getContext().getString(R.string.verse_reference,
                book.getBookName().replace("\n", " "), verse.getChapterNumber(), verse.getVerseNumber()));
        holder.verse.setText(markWord(verse.getVerse()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Only empties the copy held here; notifying the RecyclerView is up to the caller.
     */
    public void removeAll() {
        mData.clear();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Matching ignores case because both the text and the word are lower-cased, while the spans go
     * on the original text at the same offsets.
     */
    private SpannableString markWord(String text) {
        SpannableString spannable = new SpannableString(text);
        if (mWord.isEmpty()) return spannable;
        String lower = text.toLowerCase(Locale.ROOT);
        String word = mWord.toLowerCase(Locale.ROOT);
        int color = ContextCompat.getColor(mInflater.getContext(), R.color.main_color);
        // The search resumes after the end of each match, so matches never overlap. For example,
        // with the word "the" the text "The theme" is marked at offsets 0 and 4.
        for (int start = lower.indexOf(word); start >= 0; start = lower.indexOf(word, start + word.length())) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(color), start, start + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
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
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
