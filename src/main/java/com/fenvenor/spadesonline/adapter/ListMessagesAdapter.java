/*
 * Renders one row per conversation. getView recycles a tagged holder and fills the profile fields
 * from the conversation's receiver. It also sets the message text and an unread badge that appears
 * only for counts above zero. Each row's click passes that row's ConversationModel to
 * onClickedMessage.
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
import com.fenvenor.spadesonline.network.model.ConversationModel;
import com.fenvenor.spadesonline.util.ImageUtil;

import java.util.List;

/**
 * Conversations: the other user (the conversation's receiver), the last message and the unread
 * count. Reads the given list directly, so notifyDataSetChanged shows its changes.
 */
public abstract class ListMessagesAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held as the caller's reference; getCount and getItem read it live, and null counts as empty.
     */
    private List<ConversationModel> list;

    public ListMessagesAdapter(Context context, List<ConversationModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Receives the whole conversation of the tapped row.
     */
    public abstract void onClickedMessage(ConversationModel conversation);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ConversationModel getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ConversationModel conversation = getItem(position);
        // Receiver fields are read only behind a null check; a missing receiver gets the
        // empty-profile drawable and a blank name.
        if (conversation.getReceiver() != null) {
            ImageUtil.loadProfile(context, conversation.getReceiver(), holder.imProfile);
            holder.tvName.setText(conversation.getReceiver().getName());
            // Badge and level number are set only when the receiver has a level.
            if (conversation.getReceiver().getLevel() != null) {
                holder.imLevel.setImageResource(conversation.getReceiver().getLevel().getLevelBadgeResourceId());
                holder.tvLevel.setText(Integer.toString(conversation.getReceiver().getLevel().getLevel()));
            }
        } else {
            holder.imProfile.setImageResource(R.drawable.ic_profile_empty);
            holder.tvName.setText("");
        }
        holder.tvMessage.setText(conversation.getMessage());
        // The badge shows only for positive counts: 3 shows "3", while 0 or less hides it with
        // GONE so it takes no space.
        if (conversation.getUnreadCount() > 0) {
            holder.tvUnreadCount.setVisibility(View.VISIBLE);
            holder.tvUnreadCount.setText(Integer.toString(conversation.getUnreadCount()));
        } else {
            holder.tvUnreadCount.setVisibility(View.GONE);
        }

        // A new listener per bind captures this row's conversation, so a recycled row reports the
        // one it now shows.
        convertView.setOnClickListener(view -> onClickedMessage(conversation));
        return convertView;
    }

    private static class ViewHolder {
        ImageView imProfile;
        ImageView imLevel;
        TextView tvLevel;
        TextView tvName;
        TextView tvMessage;
        TextView tvUnreadCount;

        ViewHolder(View view) {
            imProfile = view.findViewById(R.id.imProfile);
            imLevel = view.findViewById(R.id.imLevel);
            tvLevel = view.findViewById(R.id.tvLevel);
            tvName = view.findViewById(R.id.tvName);
            tvMessage = view.findViewById(R.id.tvMessage);
            tvUnreadCount = view.findViewById(R.id.tvUnreadCount);
        }
    }
}
