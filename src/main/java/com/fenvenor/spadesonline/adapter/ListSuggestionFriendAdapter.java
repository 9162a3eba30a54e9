/*
 * Shows users in recycled rows. getView reuses the tagged holder, loads the picture through
 * ImageUtil and writes name and XP. It sets the badge and level number only when a level exists.
 * The whole row is the click target and forwards its user to onClickedProfile.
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
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.util.ImageUtil;

import java.util.List;

/**
 * Suggested or found users: picture, name, level and XP. Tapping a row hands its user to
 * onClickedProfile.
 */
public abstract class ListSuggestionFriendAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read live by getCount and getItem; null means no rows.
     */
    private List<BaseUserModel> list;

    public ListSuggestionFriendAdapter(Context context, List<BaseUserModel> list) {
        this.context = context;
        this.list = list;
    }

    public abstract void onClickedProfile(BaseUserModel user);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public BaseUserModel getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_suggestion_friend, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BaseUserModel user = getItem(position);
        ImageUtil.loadProfile(context, user, holder.imProfile);
        holder.tvName.setText(user.getName());
        // XP is turned into text first, because setText with a bare int would be read as a string
        // resource id.
        holder.tvXP.setText(Integer.toString(user.getXP()));
        // The level is optional; only a non-null level sets the badge and number.
        if (user.getLevel() != null) {
            holder.imLevel.setImageResource(user.getLevel().getLevelBadgeResourceId());
            holder.tvLevel.setText(Integer.toString(user.getLevel().getLevel()));
        }

        // The listener is rebuilt on each bind, so a reused row forwards the user now at this
        // position.
        convertView.setOnClickListener(view -> onClickedProfile(user));
        return convertView;
    }

    private static class ViewHolder {
        ImageView imProfile;
        TextView tvName;
        ImageView imLevel;
        TextView tvLevel;
        TextView tvXP;

        ViewHolder(View view) {
            imProfile = view.findViewById(R.id.imProfile);
            tvName = view.findViewById(R.id.tvName);
            imLevel = view.findViewById(R.id.imLevel);
            tvLevel = view.findViewById(R.id.tvLevel);
            tvXP = view.findViewById(R.id.tvXP);
        }
    }
}
