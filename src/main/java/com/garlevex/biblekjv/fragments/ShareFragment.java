/*
 * Fills a share screen with a verse and its reference, then hands the edited text to the system
 * share sheet or to FacebookHelper. Arguments come first; without "share_text" the verse of the
 * day is fetched through TodayInfoViewModel and shown when its callback arrives. Both paths end in
 * showVerse, which hides the progress bar. The binding lives from onCreateView to onDestroyView,
 * so anything that runs later must check it for null.
 */
package com.garlevex.biblekjv.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.garlevex.biblekjv.MainActivity;
import com.garlevex.biblekjv.R;
import com.garlevex.biblekjv.databinding.FragmentShareBinding;
import com.garlevex.room.model.TodayVerseInfo;
import com.garlevex.util.AdsHelper;
import com.garlevex.util.FacebookHelper;
import com.garlevex.viewModel.TodayInfoViewModel;

/**
 * Shares a verse and its reference, as given in the arguments "share_text" and "book_name", or
 * today's verse when there are none. The text can be edited before it is shared.
 */
public class ShareFragment extends Fragment {

    /**
     * Null outside the view's lifetime; the asynchronous callback below relies on that to detect a
     * destroyed view.
     */
    private FragmentShareBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentShareBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The link text is built from this app's package name and is appended to every system
        // share.
        binding.txtContentLink.setText(getString(R.string.share_link, requireContext().getPackageName()));
        Bundle bundle = getArguments();
        // Only "share_text" decides the path; a missing "book_name" shows an empty reference.
        if (bundle != null && bundle.containsKey("share_text")) {
            showVerse(bundle.getString("book_name", ""), bundle.getString("share_text"));
        } else {
            new ViewModelProvider(this).get(TodayInfoViewModel.class).getTodayInfo(getString(R.string.curated_verseofday), false, todayInfo -> {
                TodayVerseInfo todayVerse = todayInfo.getTodayVerseInfo();
                // The callback can arrive after onDestroyView has cleared the binding, and a verse
                // without book info has no reference to build, so both cases are dropped.
                if (binding != null && todayVerse != null && todayVerse.getBookInfo() != null) {
                    // For example, a book name "John " with chapter 3 and verse 16 becomes "John
                    // 3:16".
                    showVerse(todayVerse.getBookInfo().getBookName().trim() + " " + todayVerse.getChapterNumber() + ":" + todayVerse.getVerseNumber(), todayVerse.getVerse());
                }
            });
        }

        binding.imgShare.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, binding.txtContent.getText().toString());
            // The text is read at click time, so edits to the verse are shared. The parts are
            // joined as verse, reference and link, one per line.
            intent.putExtra(Intent.EXTRA_TEXT, binding.edtShareText.getText() + "\n" + binding.txtContent.getText() + "\n" + binding.txtContentLink.getText());
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        });
        binding.imgFacebook.setOnClickListener(v -> new FacebookHelper(requireActivity())
                .shareOnFacebook(binding.txtContent.getText().toString(), binding.edtShareText.getText().toString()));

        // Assumes the host is MainActivity; any other host makes this cast throw.
        if (((MainActivity) requireActivity()).isPremium) {
            new AdsHelper().hideAdView(view);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Called on either path; it hides the spinner before the text is set.
     */
    private void showVerse(String bookName, String verse) {
        binding.progressBar.setVisibility(View.GONE);
        binding.txtContent.setText(bookName);
        binding.edtShareText.setText(verse);
    }
}
