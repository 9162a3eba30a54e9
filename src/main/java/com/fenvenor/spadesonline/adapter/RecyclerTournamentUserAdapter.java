/*
 * One holder layout serves two row kinds, header rows and player rows, chosen per bind by whether
 * the user id is empty. onBindViewHolder toggles tvTitle and llUser so only one part shows.
 * Headers read their title and colour from the same BaseUserModel type, so headers and players
 * share one list in display order. Nothing is clickable.
 */
package com.fenvenor.spadesonline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
 * Tournament players: picture, level, name and XP. A row without a user id is a group header
 * (winners, continuing, out), shown as its title in its colour.
 */
public class RecyclerTournamentUserAdapter extends RecyclerView.Adapter<RecyclerTournamentUserAdapter.ViewHolder> {
    private Context context;
    /**
     * Mixed list of headers and players; null means no rows.
     */
    private List<BaseUserModel> users;

    public RecyclerTournamentUserAdapter(Context context, List<BaseUserModel> users) {
        this.context = context;
        this.users = users;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tournament_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BaseUserModel user = users.get(position);
        // TextUtils.isEmpty treats null and "" alike, so either one makes the row a header.
        boolean isHeader = TextUtils.isEmpty(user.getUserId());
        // Both visibilities are set on every bind, because a holder can be reused across the two
        // kinds.
        holder.tvTitle.setVisibility(isHeader ? View.VISIBLE : View.GONE);
        holder.llUser.setVisibility(isHeader ? View.GONE : View.VISIBLE);
        if (isHeader) {
            holder.tvTitle.setText(user.getTitle());
            // The colour is parsed only when a string is present. Color.parseColor accepts forms
            // such as "#RRGGBB" and throws IllegalArgumentException on text it can't read.
            if (!TextUtils.isEmpty(user.getColor())) {
                holder.tvTitle.setBackgroundColor(Color.parseColor(user.getColor()));
            }
        } else {
            ImageUtil.loadProfile(context, user, holder.imProfile);
            holder.tvName.setText(user.getName());
            // XP is turned into text first, because setText with a bare int would be read as a
            // string resource id.
            holder.tvXP.setText(Integer.toString(user.getXP()));
            // The level is optional; only a non-null level sets the badge and number.
            if (user.getLevel() != null) {
                holder.imLevel.setImageResource(user.getLevel().getLevelBadgeResourceId());
                holder.tvLevel.setText(Integer.toString(user.getLevel().getLevel()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        View llUser;
        ImageView imProfile;
        ImageView imLevel;
        TextView tvLevel;
        TextView tvName;
        TextView tvXP;

        ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            llUser = view.findViewById(R.id.llUser);
            imProfile = view.findViewById(R.id.imProfile);
            imLevel = view.findViewById(R.id.imLevel);
            tvLevel = view.findViewById(R.id.tvLevel);
            tvName = view.findViewById(R.id.tvName);
            tvXP = view.findViewById(R.id.tvXP);
        }
    }
}
