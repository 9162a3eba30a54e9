/*
 * Puts each message on one side by comparing its sender id with myUserId, and toggles two text
 * views in a single row layout. No holder is kept, so each bind looks up both views again. Nothing
 * is clickable.
 */
package com.fenvenor.spadesonline.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.network.model.ConversationModel;

import java.util.List;

/**
 * The messages of one thread: the user's own messages on the right (tvSent), the other user's on
 * the left (tvReceived).
 */
public class MessagesDetailListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Compared with sender ids through TextUtils.equals, so two null ids count as equal.
     */
    private String myUserId;
    private List<ConversationModel> list;

    public MessagesDetailListAdapter(Context context, String myUserId, List<ConversationModel> list) {
        this.context = context;
        this.myUserId = myUserId;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as no messages.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_detail, parent, false);
        }
        ConversationModel message = getItem(position);
        // A message with a null sender is always treated as the other user's.
        boolean isMine = message.getSender() != null && TextUtils.equals(message.getSender().getUserId(), myUserId);

        TextView tvSent = convertView.findViewById(R.id.tvSent);
        TextView tvReceived = convertView.findViewById(R.id.tvReceived);
        // Every bind shows one view with the text and sets the other to GONE, so a recycled row
        // that changes side never shows both bubbles.
        TextView shown = isMine ? tvSent : tvReceived;
        TextView hidden = isMine ? tvReceived : tvSent;
        shown.setVisibility(View.VISIBLE);
        shown.setText(message.getMessage());
        hidden.setVisibility(View.GONE);
        return convertView;
    }
}
