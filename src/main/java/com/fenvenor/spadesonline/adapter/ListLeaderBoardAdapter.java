/*
 * Turns ranked entries into leaderboard rows, and the place shown comes from list order, not from
 * the entry. getView recycles a tagged holder, writes place, name and XP from the UserRankModel,
 * and takes picture and level from its nested user when there is one. setLevel is the one place
 * that fills or clears the badge. Clicks forward only the nested user, so an entry without one
 * does nothing when tapped.
 */
package com.fenvenor.spadesonline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.network.model.LevelModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.network.model.UserRankModel;
import com.fenvenor.spadesonline.util.ImageUtil;

import java.util.List;

/**
 * Leaderboard rows: place, picture with level badge, name and ranked XP. Tapping a row hands its
 * user to onClickedProfile.
 */
public abstract class ListLeaderBoardAdapter extends BaseAdapter {
    private Context context;
    /**
     * Order matters: each entry's displayed place is its index plus one.
     */
    private List<UserRankModel> list;

    public ListLeaderBoardAdapter(Context context, List<UserRankModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Receives the nested UserModel of the tapped entry, never the rank entry itself.
     */
    public abstract void onClickedProfile(UserModel model);

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public UserRankModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against parent for layout params but not attached; the list view adds the
            // row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_leader_board, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UserRankModel model = getItem(position);
        // Place counts from 1: position 0 shows "1", and position 9 shows "10".
        holder.tvRank.setText(Integer.toString(position + 1));
        // Name and XP come from the rank entry, so they show even when no nested user is present.
        holder.tvName.setText(model.getName());
        holder.tvXP.setText(Integer.toString(model.getXP()));
        // Without a nested user the row falls back to the empty profile drawable and a cleared
        // level, which also overwrites whatever a recycled row showed before.
        if (model.getUser() != null) {
            ImageUtil.loadProfile(context, model.getUser(), holder.imProfile);
            setLevel(holder, model.getUser().getLevel());
        } else {
            holder.imProfile.setImageResource(R.drawable.ic_profile_empty);
            setLevel(holder, null);
        }

        // The listener is set on every bind; for an entry without a nested user the click is
        // ignored.
        convertView.setOnClickListener(view -> {
            if (model.getUser() != null) {
                onClickedProfile(model.getUser());
            }
        });
        return convertView;
    }

    /**
     * Both branches write both views, so a recycled row never keeps the previous user's badge or
     * number.
     */
    private void setLevel(ViewHolder holder, LevelModel level) {
        if (level != null) {
            holder.imLevel.setImageResource(level.getLevelBadgeResourceId());
            holder.tvLevel.setText(Integer.toString(level.getLevel()));
        } else {
            holder.imLevel.setImageDrawable(null);
            holder.tvLevel.setText("");
        }
    }

    private static class ViewHolder {
        TextView tvRank;
        ImageView imProfile;
        ImageView imLevel;
        TextView tvLevel;
        TextView tvName;
        TextView tvXP;

        ViewHolder(View view) {
            tvRank = view.findViewById(R.id.tvRank);
            imProfile = view.findViewById(R.id.imProfile);
            imLevel = view.findViewById(R.id.imLevel);
            tvLevel = view.findViewById(R.id.tvLevel);
            tvName = view.findViewById(R.id.tvName);
            tvXP = view.findViewById(R.id.tvXP);
        }
    }
}
