/*
 * Renders a list of ListItems with two view types: a HomeCard becomes a full card, and every other
 * item becomes an empty placeholder. getItemViewType picks the type, onCreateViewHolder inflates
 * the matching binding, and only card holders are bound with data. The list is kept by reference,
 * so the owner changes it and then notifies.
 */
package com.garlevex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevex.biblekjv.databinding.HomeCardBinding;
import com.garlevex.biblekjv.databinding.HomeCardEmptyItemBinding;
import com.garlevex.model.HomeCard;
import com.garlevex.model.ListItem;

import java.util.ArrayList;

/**
 * Shows the Today slots: a placeholder for a HomeCardEmptyItem, a card for a HomeCard.
 */
public class HomeCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_CARD = 1;
    /**
     * Shared with the caller, and not copied.
     */
    private final ArrayList<ListItem> mItems;

    public HomeCardAdapter(ArrayList<ListItem> items) {
        this.mItems = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a HomeCard, the empty slot items included, maps to TYPE_EMPTY.
        return mItems.get(position) instanceof HomeCard ? TYPE_CARD : TYPE_EMPTY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_CARD) {
            return new CardViewHolder(HomeCardBinding.inflate(inflater, parent, false));
        }
        // Placeholders have nothing to bind, so onBindViewHolder skips them.
        return new EmptyViewHolder(HomeCardEmptyItemBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class matches the view type, so the cast of the item to HomeCard holds.
        if (holder instanceof CardViewHolder) {
            ((CardViewHolder) holder).bind((HomeCard) mItems.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(HomeCardEmptyItemBinding binding) {
            super(binding.getRoot());
        }
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        private final HomeCardBinding binding;

        CardViewHolder(HomeCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Every field is set on each bind, because recycled holders keep the text and listener of
         * their previous card.
         */
        void bind(HomeCard card) {
            binding.image.setImageDrawable(card.getDrawable());
            binding.titleTextView.setText(card.getTitle());
            // the reference first, then the card's text below it
            StringBuilder text = new StringBuilder();
            // The reference and the content are joined with a newline only when both are present,
            // so either one alone appears without a blank line.
            if (card.getReference() != null) {
                text.append(card.getReference());
            }
            if (card.getContent() != null) {
                if (text.length() > 0) {
                    text.append("\n");
                }
                text.append(card.getContent().trim());
            }
            binding.referenceTextView.setText(text.toString());
            binding.redirectTextView.setText(card.getActionText());
            Runnable listener = card.getListener();
            // A card without a listener has its click handler cleared and is made non-clickable,
            // so a recycled view does not keep the old action.
            binding.cardView.setOnClickListener(listener == null ? null : (View v) -> listener.run());
            binding.cardView.setClickable(listener != null);
        }
    }
}
