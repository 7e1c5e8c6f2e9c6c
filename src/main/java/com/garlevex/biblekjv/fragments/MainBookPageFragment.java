/*
 * Renders one chapter as a single spannable text in which each verse, number included, is a
 * ClickableSpan, and drives the verse actions (bookmark, favorite, note, copy, share) from the
 * chosen verse. The arguments set book, chapter, target verse and whether to scroll to it; verses
 * arrive by callback from MainBookViewModel, fill verseList and are drawn by showVerses.
 * getSelectedVerse resolves the acting verse from verseList, so every action does nothing until
 * the chapter has loaded. The book name comes from a separate LiveData, so references built before
 * it arrives start with an empty name.
 */
package com.garlevex.biblekjv.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.biblekjv.databinding.FragmentMainbookPageBinding;
import com.garlevex.biblekjv.databinding.PopupNotesBinding;
import com.garlevex.extensions.Preferences;
import com.garlevex.room.model.VerseInfo;
import com.garlevex.room.viewModel.MainBookViewModel;
import com.garlevex.util.AdsHelper;
import com.garlevex.util.FacebookHelper;
import com.garlevex.util.SnackBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One chapter of the reader's pager. A tap on a verse selects it for the actions behind the
 * extended button; without a tap they act on verse_id.
 */
public class MainBookPageFragment extends Fragment {

    private FragmentMainbookPageBinding binding;
    private MainBookViewModel mainBookViewModel;
    private Preferences preferences;
    /**
     * Copy of the loaded chapter, kept for lookups by verse number after the text is built.
     */
    private final List<VerseInfo> verseList = new ArrayList<>();
    /**
     * Empty until the book name observer fires; used only to build references.
     */
    private String bookName = "";
    private int book_id = 1, chap_id = 1, verse_id = 1;
    /**
     * Verse number last tapped; 0 means no tap yet, which makes the actions fall back to verse_id.
     */
    private int selectedVerse = 0;
    private boolean isScrollable = false;
    private boolean isActionsVisible = false;
    /**
     * One span instance shared by all verses: setting it again on a Spannable moves it, so only
     * one verse is highlighted at a time.
     */
    private BackgroundColorSpan selectedSpan;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMainbookPageBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            book_id = bundle.getInt("book_id", book_id);
            chap_id = bundle.getInt("chap_id", chap_id);
            verse_id = bundle.getInt("verse_id", verse_id);
            // Each missing key keeps the default above, so a bundle with only book_id opens
            // chapter 1 at verse 1.
            isScrollable = bundle.getBoolean("is_scrollable", false);
        }
        preferences = new Preferences(requireContext());
        if (((MainActivity) requireActivity()).isPremium) {
            new AdsHelper().hideAdView(view);
        }

        // Font from the settings
        binding.txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, preferences.getIntJvm("font_size", 18));
        String fontStyle = preferences.getStringJvm("font_style", "Normal");
        // Any stored style other than exactly Bold or Italic falls back to normal.
        binding.txtContent.setTypeface(null, "Bold".equals(fontStyle) ? Typeface.BOLD
                : "Italic".equals(fontStyle) ? Typeface.ITALIC : Typeface.NORMAL);
        // LinkMovementMethod is what lets taps on the TextView reach VerseSpan.onClick.
        binding.txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        selectedSpan = new BackgroundColorSpan(ContextCompat.getColor(requireContext(), R.color.selected_verse_color));

        mainBookViewModel = new ViewModelProvider(this).get(MainBookViewModel.class);
        mainBookViewModel.getBookName(book_id).observe(getViewLifecycleOwner(), name -> {
            // Line breaks become spaces so a stored multi-line name fits a one-line reference.
            if (name != null) bookName = name.replace("\n", " ").trim();
        });
        mainBookViewModel.getAllVerseInfo(book_id, chap_id, list -> {
            // The verse query can answer after the view is destroyed; drawing then would touch a
            // null binding.
            if (binding != null) showVerses(list);
        });

        View[] actions = {binding.addBookmark, binding.addHighlight, binding.addNote, binding.addCopy,
                binding.shareOption, binding.shareFacebook};
        binding.floatingActionButton.setOnClickListener(v -> {
            // Each press flips all six action buttons to the same state, visible or gone.
            isActionsVisible = !isActionsVisible;
            for (View action : actions) action.setVisibility(isActionsVisible ? View.VISIBLE : View.GONE);
        });
        binding.addBookmark.setOnClickListener(v -> {
            VerseInfo verse = getSelectedVerse();
            if (verse == null) return;
            mainBookViewModel.addBookmark(book_id, chap_id, verse.getVerseNumber(), verse.getVerse());
            showMessage(R.string.bookmark_added);
        });
        binding.addHighlight.setOnClickListener(v -> {
            VerseInfo verse = getSelectedVerse();
            if (verse == null) return;
            mainBookViewModel.addFavorite(book_id, chap_id, verse.getVerseNumber(), verse.getVerse());
            showMessage(R.string.favorite_added);
        });
        binding.addNote.setOnClickListener(v -> {
            VerseInfo verse = getSelectedVerse();
            if (verse != null) showNoteDialog(verse);
        });
        binding.addCopy.setOnClickListener(v -> {
            VerseInfo verse = getSelectedVerse();
            if (verse == null) return;
            ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The reference is both the clip label and a trailing line, so the copied text is the
            // verse, a newline, then its reference.
            clipboard.setPrimaryClip(ClipData.newPlainText(getReference(verse), verse.getVerse() + "\n" + getReference(verse)));
            showMessage(R.string.verse_copied);
        });
        binding.shareOption.setOnClickListener(v -> {
            VerseInfo verse = getSelectedVerse();
            if (verse == null) return;
            Bundle shareBundle = new Bundle();
            shareBundle.putString("share_text", verse.getVerse());
            shareBundle.putString("book_name", getReference(verse));
            ((MainActivity) requireActivity()).navController.navigate(R.id.shareFragment, shareBundle);
        });
        binding.shareFacebook.setOnClickListener(v -> {
            VerseInfo verse = getSelectedVerse();
            if (verse != null) new FacebookHelper(requireActivity()).shareOnFacebook(getReference(verse), verse.getVerse());
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page on screen is resumed by the pager, so this is the chapter being read.
        preferences.putInt("last_read_book", book_id);
        preferences.putInt("last_read_chapter", chap_id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    // Numbered verses, each one a tap target
    private void showVerses(List<VerseInfo> list) {
        // Cleared first so a repeated callback does not append the chapter twice.
        verseList.clear();
        verseList.addAll(list);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int scrollOffset = 0;
        for (VerseInfo verse : list) {
            int start = builder.length();
            // Records where the target verse starts; if verse_id is not in the chapter the offset
            // stays 0 and the scroll goes to the top.
            if (verse.getVerseNumber() == verse_id) scrollOffset = start;
            builder.append(String.valueOf(verse.getVerseNumber())).append(" ").append(verse.getVerse());
            // The span covers number and text but not the blank lines appended after it, so a tap
            // between verses selects nothing.
            builder.setSpan(new VerseSpan(verse.getVerseNumber()), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\n\n");
        }
        binding.txtContent.setText(builder);
        binding.loadingProgressBar.setVisibility(View.GONE);
        if (isScrollable) {
            final int offset = scrollOffset;
            // getLayout stays null until the TextView has been laid out, so the scroll waits for a
            // posted run and still checks for null.
            binding.txtContent.post(() -> {
                if (binding == null) return;
                Layout layout = binding.txtContent.getLayout();
                if (layout != null) {
                    // Target is the TextView's top inside the scroll view plus the top of the line
                    // holding the offset, e.g. 40 + 900 = 940 puts the verse's first line at the
                    // top edge.
                    binding.scroll.scrollTo(0, binding.txtContent.getTop() + layout.getLineTop(layout.getLineForOffset(offset)));
                }
            });
        }
    }

    private VerseInfo getSelectedVerse() {
        // With no tap the verse from the arguments is used; either way a number not in verseList
        // gives null and the caller returns.
        int number = selectedVerse > 0 ? selectedVerse : verse_id;
        for (VerseInfo verse : verseList) {
            if (verse.getVerseNumber() == number) return verse;
        }
        return null;
    }

    // Reference such as "John 3:16"
    private String getReference(VerseInfo verse) {
        return bookName + " " + chap_id + ":" + verse.getVerseNumber();
    }

    private void showMessage(int resId) {
        new SnackBarHelper(requireContext(), requireView()).centeredSnackBar(getString(resId)).show();
    }

    private void showNoteDialog(VerseInfo verse) {
        // The dialog opens only after the existing note is fetched, so it can be prefilled; with
        // no note the field stays empty and shows the hint.
        mainBookViewModel.getNote(book_id, chap_id, verse.getVerseNumber(), noteInfo -> {
            if (binding == null) return;
            PopupNotesBinding notesBinding = PopupNotesBinding.inflate(getLayoutInflater());
            EditText editNote = new EditText(requireContext());
            editNote.setHint(R.string.note_hint);
            if (noteInfo != null) editNote.setText(noteInfo.getNote());
            notesBinding.tracks.addView(editNote);
            new MaterialAlertDialogBuilder(requireContext())
                    .setTitle(getReference(verse))
                    .setView(notesBinding.getRoot())
                    .setPositiveButton(R.string.save_note, (dialog, which) -> {
                        // Saves whatever the field holds at the moment of the tap, including an
                        // empty string.
                        mainBookViewModel.saveNote(book_id, chap_id, verse.getVerseNumber(), verse.getVerse(), editNote.getText().toString());
                        showMessage(R.string.note_saved);
                    })
                    .setNegativeButton(R.string.cancel_note, null)
                    .show();
        });
    }

    private class VerseSpan extends ClickableSpan {
        private final int verseNumber;

        VerseSpan(int verseNumber) {
            this.verseNumber = verseNumber;
        }

        @Override
        public void onClick(@NonNull View widget) {
            selectedVerse = verseNumber;
            // The cast holds because a TextView with a movement method keeps its text spannable.
            Spannable text = (Spannable) binding.txtContent.getText();
            // getSpanStart(this) and getSpanEnd(this) give this span's own range, so the highlight
            // covers exactly the tapped verse, number included.
            text.setSpan(selectedSpan, text.getSpanStart(this), text.getSpanEnd(this), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Verses keep the plain text look instead of the link colour.
        }
    }
}
