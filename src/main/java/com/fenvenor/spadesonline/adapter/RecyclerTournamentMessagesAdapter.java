/*
 * Each bind sets the writer's name and the message. It compares the line's user id with the
 * signed-in user id from App to decide whether the complain button appears. onComplainUser
 * receives the whole message, not just its user.
 */
package com.fenvenor.spadesonline.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.network.model.TournamentMessageModel;

import java.util.List;

/**
 * Tournament chat lines: the writer's name and the message. Another player's line carries a
 * complain button that hands the line to onComplainUser.
 */
public abstract class RecyclerTournamentMessagesAdapter extends RecyclerView.Adapter<RecyclerTournamentMessagesAdapter.ViewHolder> {
    private Context context;
    /**
     * Held as given; null yields no rows.
     */
    private List<TournamentMessageModel> messages;

    public RecyclerTournamentMessagesAdapter(Context context, List<TournamentMessageModel> messages) {
        this.context = context;
        this.messages = messages;
    }

    public abstract void onComplainUser(TournamentMessageModel message);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tournament_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final TournamentMessageModel message = messages.get(position);
        boolean hasUser = message.getUser() != null;
        // A line without a user gets a blank name instead of failing.
        holder.tvName.setText(hasUser ? message.getUser().getName() : "");
        holder.tvMessage.setText(message.getMessage());

        // The own-line check uses TextUtils.equals, so two null ids also match; a line without a
        // user never counts as the user's own.
        boolean isMine = hasUser && TextUtils.equals(message.getUser().getUserId(), App.getInstance().getCurrentUserId());
        // Shown only for a line that has a user other than the signed-in one: a line with no user
        // and the user's own line are both hidden.
        holder.btnComplain.setVisibility(hasUser && !isMine ? View.VISIBLE : View.GONE);
        // The listener is set on every bind; while the button is GONE it receives no taps.
        holder.btnComplain.setOnClickListener(view -> onComplainUser(message));
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvMessage;
        View btnComplain;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvMessage = view.findViewById(R.id.tvMessage);
            btnComplain = view.findViewById(R.id.btnComplain);
        }
    }
}
