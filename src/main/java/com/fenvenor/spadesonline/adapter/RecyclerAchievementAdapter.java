/*
 * A RecyclerView adapter: onCreateViewHolder inflates a tile and its ViewHolder caches the three
 * views. onBindViewHolder fills the tile from the achievement at that index and hooks the click.
 * The list is held as given, and getItemCount treats null as empty.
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
import com.fenvenor.spadesonline.network.model.AchievementModel;

import java.util.List;

/**
 * Achievement tiles: the icon (active once unlocked), the title and the steps done. Tapping a
 * tile hands its achievement to onItemClicked.
 */
public abstract class RecyclerAchievementAdapter extends RecyclerView.Adapter<RecyclerAchievementAdapter.ViewHolder> {
    private Context context;
    private List<AchievementModel> achievements;

    public RecyclerAchievementAdapter(Context context, List<AchievementModel> achievements) {
        this.context = context;
        this.achievements = achievements;
    }

    public abstract void onItemClicked(AchievementModel achievement);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent for layout params but not attached; RecyclerView attaches the
        // holder's view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_achievement, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AchievementModel achievement = achievements.get(position);
        // The icon resource comes whole from the model; no locked or unlocked choice is made here.
        holder.imDrawable.setImageResource(achievement.getDrawableId());
        holder.tvTitle.setText(achievement.getTitle());
        // Progress reads current/total, e.g. 2 of 5 steps gives "2/5"; string concatenation turns
        // both ints into text.
        holder.tvStep.setText(achievement.getCurrentStep() + "/" + achievement.getTotalStep());
        // The lambda captures the achievement bound now, not the position, so the click reports
        // the tile's own achievement.
        holder.itemView.setOnClickListener(view -> onItemClicked(achievement));
    }

    @Override
    public int getItemCount() {
        return achievements == null ? 0 : achievements.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imDrawable;
        TextView tvTitle;
        TextView tvStep;

        ViewHolder(View view) {
            super(view);
            imDrawable = view.findViewById(R.id.imDrawable);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvStep = view.findViewById(R.id.tvStep);
        }
    }
}
