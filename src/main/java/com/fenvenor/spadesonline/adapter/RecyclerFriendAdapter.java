/*
 * A RecyclerView adapter: onCreateViewHolder inflates a friend tile and ViewHolder caches its
 * views. onBindViewHolder fills the tile from the friend at that index and hooks the click. The
 * friends list is used by reference, and null means no items.
 */
package com.fenvenor.spadesonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.util.ImageUtil;

import java.util.List;

/**
 * Friend tiles: picture, name, level and XP. Tapping a tile hands its friend to onItemClicked.
 */
public abstract class RecyclerFriendAdapter extends RecyclerView.Adapter<RecyclerFriendAdapter.ViewHolder> {
    private Context context;
    /**
     * Read by reference on each bind and count; null means no tiles.
     */
    private List<BaseUserModel> friends;

    public RecyclerFriendAdapter(Context context, List<BaseUserModel> friends) {
        this.context = context;
        this.friends = friends;
    }

    public abstract void onItemClicked(BaseUserModel friend);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent for layout params but not attached; RecyclerView attaches it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final BaseUserModel friend = friends.get(position);
        ImageUtil.loadProfile(context, friend, holder.imProfile);
        holder.tvName.setText(friend.getName());
        // XP is turned into text first, because setText with a bare int would be read as a string
        // resource id.
        holder.tvXP.setText(Integer.toString(friend.getXP()));
        // The level is optional; only a non-null level sets the badge and number.
        if (friend.getLevel() != null) {
            holder.imLevel.setImageResource(friend.getLevel().getLevelBadgeResourceId());
            holder.tvLevel.setText(Integer.toString(friend.getLevel().getLevel()));
        }
        // The lambda captures the friend bound now, so the click reports this tile's friend.
        holder.itemView.setOnClickListener(view -> onItemClicked(friend));
    }

    @Override
    public int getItemCount() {
        return friends == null ? 0 : friends.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imProfile;
        TextView tvName;
        ImageView imLevel;
        TextView tvLevel;
        TextView tvXP;

        ViewHolder(View view) {
            super(view);
            imProfile = view.findViewById(R.id.imProfile);
            tvName = view.findViewById(R.id.tvName);
            imLevel = view.findViewById(R.id.imLevel);
            tvLevel = view.findViewById(R.id.tvLevel);
            tvXP = view.findViewById(R.id.tvXP);
        }
    }
}
