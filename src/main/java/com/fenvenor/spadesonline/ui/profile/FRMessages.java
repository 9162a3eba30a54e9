package com.fenvenor.spadesonline.ui.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.adapter.ListMessagesAdapter;
import com.fenvenor.spadesonline.application.BaseFragment;
import com.fenvenor.spadesonline.network.model.ConversationModel;
import com.fenvenor.spadesonline.network.response.SendMessageResponse;
import com.fenvenor.spadesonline.util.Event;
import com.fenvenor.spadesonline.util.FragmentFactory;
import com.fenvenor.spadesonline.util.MessageUtil;
import com.squareup.otto.Subscribe;

/**
 * Conversation list; every message event refreshes the list, the hosting activity's unread badge
 * and the empty-state text.
 */
public class FRMessages extends BaseFragment {

    @BindView(R.id.lvList)
    ListView lvList;
    @BindView(R.id.tvError)
    TextView tvError;

    private ListMessagesAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fr_messages;
    }

    /**
     * The empty-state text is shown when the conversation list is null or empty.
     */
    private void controlError(){

        if (MessageUtil.getInstance().getConversations() != null && MessageUtil.getInstance().getConversations().size() > 0){
            tvError.setVisibility(View.GONE);
        } else {
            tvError.setVisibility(View.VISIBLE);
        }

    }

    public static FRMessages newInstance() {

        return new FRMessages();

    }

    @Subscribe
    public void onEventReceived(Event.UpdateUnreadMessage ignored) {

        adapter.notifyDataSetChanged();
        // Skipped when detached; the cast assumes the host activity is always ACProfile.
        if (getActivity() != null) {
            ((ACProfile) getActivity()).updateMessageUnReadCount();
            controlError();
        }

    }

    @Subscribe
    public void onResponse(SendMessageResponse ignored) {

        adapter.notifyDataSetChanged();
        if (getActivity() != null) {
            ((ACProfile) getActivity()).updateMessageUnReadCount();
            controlError();
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The adapter wraps the live conversation list, so notifyDataSetChanged is enough to
        // reflect adds and deletes.
        adapter = new ListMessagesAdapter(getContext(), MessageUtil.getInstance().getConversations()) {
            @Override
            public void onClickedMessage(ConversationModel conversation) {

                // Opens the thread with the conversation's stored receiver.
                FragmentFactory fragmentFactory = new FragmentFactory.Builder(FRMessageDetailDialog.newInstance(conversation.getReceiver())).build();
                FRMessages.this.showFragment(fragmentFactory);

            }
        };

        lvList.setAdapter(adapter);

        controlError();

    }

    @Subscribe
    public void onEventReceived(Event.MessageReceived ignored) {

        adapter.notifyDataSetChanged();
        if (getActivity() != null) {
            ((ACProfile) getActivity()).updateMessageUnReadCount();
            controlError();
        }

    }

    @Subscribe
    public void onResponse(Event.MessageDeleted ignored) {

        adapter.notifyDataSetChanged();
        if (getActivity() != null) {
            ((ACProfile) getActivity()).updateMessageUnReadCount();
            controlError();
        }

    }

}
