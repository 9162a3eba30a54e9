/*
 * Binds a list of users to recycled invite rows and keeps one shared list of chosen users that
 * decides each row's button state. getView reuses a tagged holder, fills the row, then enables the
 * button only for users not yet in invitedFriends. The click handler is the only code that grows
 * that list, and it refreshes the whole list before reporting, so every visible row redraws with
 * its new state. The constructor keeps the caller's list object, so users it already holds start
 * out invited and later additions land in that same object.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Friends to invite into the room: picture, level, name, XP and an invite button, disabled for
 * friends already invited (or already in the room). Inviting adds the friend to invitedFriends
 * and hands it to onClickedProfile; once the three other seats of the table are taken by invited
 * friends, inviting calls onMaxUserSelected instead.
 */
public abstract class ListInviteFriendAdapter extends BaseAdapter {
    /**
     * Cap on invitedFriends: with 3 entries already there, a click on a fourth user goes to
     * onMaxUserSelected and adds nothing.
     */
    private static final int MAX_INVITED = 3;

    private Context context;
    private List<BaseUserModel> list;
    private ArrayList<BaseUserModel> invitedFriends;

    public ListInviteFriendAdapter(Context context, List<BaseUserModel> list, ArrayList<BaseUserModel> invitedFriends) {
        this.context = context;
        this.list = list;
        // A null argument gets a fresh private list, so contains and size in getView never meet
        // null; the caller then has no reference to the additions.
        this.invitedFriends = invitedFriends != null ? invitedFriends : new ArrayList<>();
    }

    /**
     * Called only after the user has been added and the list refreshed, so the user is already in
     * invitedFriends here.
     */
    public abstract void onClickedProfile(BaseUserModel user);

    public abstract void onMaxUserSelected();

    @Override
    public int getCount() {
        // A null list shows as zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public BaseUserModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and tags a holder only for a new row; a recycled row gets its holder back from
        // the tag, so the view lookups run once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invite_friend, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BaseUserModel user = getItem(position);
        ImageUtil.loadProfile(context, user, holder.imProfile);
        holder.tvName.setText(user.getName());
        holder.tvXP.setText(Integer.toString(user.getXP()));
        if (user.getLevel() != null) {
            holder.imLevel.setImageResource(user.getLevel().getLevelBadgeResourceId());
            holder.tvLevel.setText(Integer.toString(user.getLevel().getLevel()));
        }

        // List.contains compares with equals, so "already invited" follows BaseUserModel's
        // equality.
        holder.btnInvite.setEnabled(!invitedFriends.contains(user));
        // The listener is replaced on each bind, so a recycled row always acts on the user it
        // currently shows.
        holder.btnInvite.setOnClickListener(view -> {
            // A click on a user already in the list changes nothing and reports nothing.
            if (invitedFriends.contains(user)) {
                return;
            }
            // Checked before adding: with 2 invited the click adds a third, and with 3 invited the
            // next click only calls onMaxUserSelected.
            if (invitedFriends.size() >= MAX_INVITED) {
                onMaxUserSelected();
                return;
            }
            // Add, then refresh so this button turns disabled, then report; onClickedProfile runs
            // with the user already in the list.
            invitedFriends.add(user);
            notifyDataSetChanged();
            onClickedProfile(user);
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView imProfile;
        ImageView imLevel;
        TextView tvLevel;
        TextView tvName;
        TextView tvXP;
        View btnInvite;

        ViewHolder(View view) {
            imProfile = view.findViewById(R.id.imProfile);
            imLevel = view.findViewById(R.id.imLevel);
            tvLevel = view.findViewById(R.id.tvLevel);
            tvName = view.findViewById(R.id.tvName);
            tvXP = view.findViewById(R.id.tvXP);
            btnInvite = view.findViewById(R.id.btnInvite);
        }
    }
}
