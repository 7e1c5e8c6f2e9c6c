/*
 * Builds a three-row list from two parallel arrays, icons and texts, filled once the view exists,
 * with the installed version name placed into the second row's string. The adapter is an anonymous
 * class that reads both arrays by position, so they must keep the same length and order.
 */
package com.garlevex.biblekjv.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevex.biblekjv.R;
import com.garlevex.biblekjv.databinding.RecyclerviewBinding;
import com.garlevex.biblekjv.databinding.RecyclerviewItemAboutBinding;

/**
 * About screen: one row each for the app's name, its version and the Bible text it holds.
 */
public class AboutFragment extends Fragment {

    /**
     * View binding held from onCreateView until onDestroyView, where it is cleared so the fragment
     * keeps no reference to a destroyed view.
     */
    private RecyclerviewBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = RecyclerviewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Stays empty if the package lookup fails, so the version row then shows its format with
        // an empty version.
        String version = "";
        try {
            version = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The arrays are parallel: position i shows icons[i] beside texts[i], and the count comes
        // from texts, so both must stay the same length.
        int[] icons = {R.drawable.ic_launcher, android.R.drawable.ic_dialog_info, android.R.drawable.ic_menu_agenda};
        String[] texts = {getString(R.string.app_name), getString(R.string.about_version, version), getString(R.string.about_text)};

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Rows carry no per-row state, so a bare anonymous ViewHolder is enough;
                // onBindViewHolder fills the view each time.
                return new RecyclerView.ViewHolder(RecyclerviewItemAboutBinding.inflate(getLayoutInflater(), parent, false).getRoot()) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // bind() maps the row's existing views rather than inflating new ones, so recycled
                // rows are refilled in place.
                RecyclerviewItemAboutBinding item = RecyclerviewItemAboutBinding.bind(holder.itemView);
                item.imageIcon.setImageResource(icons[position]);
                item.textview.setText(texts[position]);
            }

            @Override
            public int getItemCount() {
                return texts.length;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
