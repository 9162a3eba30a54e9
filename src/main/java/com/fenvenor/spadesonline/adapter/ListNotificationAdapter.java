/*
 * Binds notifications to rows whose buttons depend on the notification type and on whether a
 * sender user is attached. getView recycles a tagged holder and sets the text, unread badge and
 * sender fields. It then computes two flags that choose which of the three buttons appear. The
 * four abstract callbacks are the only way a row reports back: accept, cancel with the row
 * position, open profile and send message. The adapter changes no data itself, so any change to
 * the list is left to the subclass.
 */
package com.fenvenor.spadesonline.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.network.model.NotificationModel;
import com.fenvenor.spadesonline.util.ImageUtil;
import com.fenvenor.spadesonline.util.NotificationType;

import java.util.List;

/**
 * Stored notifications: the sender's picture, name and level, the text and the unread count. A
 * friend request offers accept and cancel; an accepted friend or a message offers sending a
 * message. Tapping the picture opens the sender's profile.
 */
public abstract class ListNotificationAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held as given; a null list shows no rows.
     */
    private List<NotificationModel> list;

    public ListNotificationAdapter(Context context, List<NotificationModel> list) {
        this.context = context;
        this.list = list;
    }

    public abstract void onClickedAccept(NotificationModel notificationModel);

    /**
     * Gets the bind-time position along with the model, so the subclass knows which row the cancel
     * came from.
     */
    public abstract void onClickedCancel(NotificationModel notificationModel, int position);

    public abstract void onClickedGoProfile(NotificationModel notificationModel);

    public abstract void onClickedSendMessage(NotificationModel notificationModel);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public NotificationModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final NotificationModel model = getItem(position);
        // Prefers notificationText and falls back to the raw message when it is null or empty,
        // since TextUtils.isEmpty treats both alike.
        holder.tvMessage.setText(!TextUtils.isEmpty(model.getNotificationText()) ? model.getNotificationText() : model.getMessage());
        // The unread badge shows only for counts above zero; otherwise it is GONE and takes no
        // space.
        if (model.getUnreadCount() > 0) {
            holder.tvUnreadCount.setVisibility(View.VISIBLE);
            holder.tvUnreadCount.setText(Integer.toString(model.getUnreadCount()));
        } else {
            holder.tvUnreadCount.setVisibility(View.GONE);
        }

        // With a sender, the picture becomes a link to that profile. Without one, every sender
        // view is cleared and the listener removed, so a recycled row can't show or open a
        // previous sender.
        if (model.getUser() != null) {
            ImageUtil.loadProfile(context, model.getUser(), holder.imProfile);
            holder.tvName.setText(model.getUser().getName());
            // The level is optional; only a non-null level sets the badge and number.
            if (model.getUser().getLevel() != null) {
                holder.imLevel.setImageResource(model.getUser().getLevel().getLevelBadgeResourceId());
                holder.tvLevel.setText(Integer.toString(model.getUser().getLevel().getLevel()));
            }
            holder.imProfile.setOnClickListener(view -> onClickedGoProfile(model));
        } else {
            holder.imProfile.setImageResource(R.drawable.ic_profile_empty);
            holder.tvName.setText("");
            holder.imLevel.setImageDrawable(null);
            holder.tvLevel.setText("");
            holder.imProfile.setOnClickListener(null);
        }

        // Buttons need a sender: a FRIEND_REQUEST without a user shows no accept or cancel, and
        // FRIEND_ACCEPTED or MESSAGE without one shows no message button. Every other type hides
        // all three.
        boolean isRequest = model.getType() == NotificationType.FRIEND_REQUEST && model.getUser() != null;
        boolean canMessage = (model.getType() == NotificationType.FRIEND_ACCEPTED || model.getType() == NotificationType.MESSAGE) && model.getUser() != null;
        holder.btnAccept.setVisibility(isRequest ? View.VISIBLE : View.GONE);
        holder.btnCancel.setVisibility(isRequest ? View.VISIBLE : View.GONE);
        holder.btnMessage.setVisibility(canMessage ? View.VISIBLE : View.GONE);
        // Listeners are set even on hidden buttons; a GONE view gets no taps, so only the visible
        // ones can fire.
        holder.btnAccept.setOnClickListener(view -> onClickedAccept(model));
        holder.btnCancel.setOnClickListener(view -> onClickedCancel(model, position));
        holder.btnMessage.setOnClickListener(view -> onClickedSendMessage(model));
        return convertView;
    }

    private static class ViewHolder {
        ImageView imProfile;
        ImageView imLevel;
        TextView tvLevel;
        TextView tvName;
        TextView tvMessage;
        TextView tvUnreadCount;
        View btnAccept;
        View btnCancel;
        View btnMessage;

        ViewHolder(View view) {
            imProfile = view.findViewById(R.id.imProfile);
            imLevel = view.findViewById(R.id.imLevel);
            tvLevel = view.findViewById(R.id.tvLevel);
            tvName = view.findViewById(R.id.tvName);
            tvMessage = view.findViewById(R.id.tvMessage);
            tvUnreadCount = view.findViewById(R.id.tvUnreadCount);
            btnAccept = view.findViewById(R.id.btnAccept);
            btnCancel = view.findViewById(R.id.btnCancel);
            btnMessage = view.findViewById(R.id.btnMessage);
        }
    }
}
