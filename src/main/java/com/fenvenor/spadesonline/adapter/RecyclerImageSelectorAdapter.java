/*
 * Holds drawable resource ids and shows each one in a holder. Clicks go out through
 * OnItemClickListener as adapter positions, not ids, so the caller maps the position back to its
 * own list.
 */
package com.fenvenor.spadesonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvenor.spadesonline.R;

import java.util.List;

/**
 * The avatar pictures of the avatar carousel; tapping one reports its position.
 */
public class RecyclerImageSelectorAdapter extends RecyclerView.Adapter<RecyclerImageSelectorAdapter.ViewHolder> {
    private Context context;
    /**
     * Each entry is a drawable resource id handed to setImageResource.
     */
    private List<Integer> images;
    /**
     * May be null; clicks are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public RecyclerImageSelectorAdapter(Context context, List<Integer> images, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.images = images;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_selector, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.imAvatar.setImageResource(images.get(position));
        holder.itemView.setOnClickListener(view -> {
            // The position is read at click time, not bind time, so a row that has moved reports
            // where it is now. NO_POSITION, which a row has while pending layout or after removal,
            // is dropped, as is any click with no listener.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION && onItemClickListener != null) {
                onItemClickListener.clicked(adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items.
        return images == null ? 0 : images.size();
    }

    public interface OnItemClickListener {
        void clicked(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imAvatar;

        ViewHolder(View view) {
            super(view);
            imAvatar = view.findViewById(R.id.imAvatar);
        }
    }
}
