/*
 * Shows a verse whose book, chapter, verse and text arrive as arguments, then adds the book name
 * once BookInfoRepository returns it. Two buttons reuse that state: one opens the reader at the
 * verse, the other passes the text and the reference to ShareFragment. The reference starts as
 * "chapter:verse" and gains the book name only after the lookup.
 */
package com.garlevex.biblekjv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.biblekjv.databinding.FragmentVerseBinding;
import com.garlevex.room.repository.BookInfoRepository;
import com.garlevex.util.AdsHelper;

/**
 * Shows the verse a notification carries ("book", "chapter", "verse", "text"), to read it in the
 * reader or share it.
 */
public class VerseFragment extends Fragment {

    private FragmentVerseBinding binding;
    /**
     * Used for any key the arguments lack, so a bare bundle opens book 1, chapter 1, verse 1.
     */
    private int book = 1, chapter = 1, verse = 1;
    private String text = "";
    /**
     * Shared with the share button. If it is tapped before the lookup returns, only
     * "chapter:verse" is sent.
     */
    private String reference = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentVerseBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            book = bundle.getInt("book", book);
            chapter = bundle.getInt("chapter", chapter);
            verse = bundle.getInt("verse", verse);
            text = bundle.getString("text", text);
        }
        // For example, chapter 3 and verse 16 give "3:16".
        reference = chapter + ":" + verse;
        binding.infoTextView.setText(text);
        new BookInfoRepository(requireContext()).getBookInfoById(book, bookInfo -> {
            // The lookup may finish after the view is gone.
            if (binding == null) return;
            binding.progressBar.setVisibility(View.GONE);
            if (bookInfo != null) {
                // "John " trimmed with "3:16" gives "John 3:16". With no book row the bare "3:16"
                // stays.
                reference = bookInfo.getBookName().trim() + " " + reference;
            }
            // The reference goes under the verse after a blank line.
            binding.infoTextView.setText(text + "\n\n" + reference);
        });

        binding.readButton.setOnClickListener(v -> {
            Bundle args = new Bundle();
            // The reader takes "book_id", "chap_id" and "verse_id", which are different keys from
            // the ones this fragment reads. "is_scrollable" is passed along to that screen.
            args.putInt("book_id", book);
            args.putInt("chap_id", chapter);
            args.putInt("verse_id", verse);
            args.putBoolean("is_scrollable", true);
            ((MainActivity) requireActivity()).navController.navigate(R.id.mainBookFragment, args);
        });
        binding.shareVerseButton.setOnClickListener(v -> {
            Bundle args = new Bundle();
            // These keys are the ones ShareFragment reads, so it shows this verse instead of the
            // verse of the day.
            args.putString("share_text", text);
            args.putString("book_name", reference);
            ((MainActivity) requireActivity()).navController.navigate(R.id.shareFragment, args);
        });

        if (((MainActivity) requireActivity()).isPremium) {
            new AdsHelper().hideAdView(view);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
