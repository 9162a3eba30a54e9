package com.fenvenor.spadesonline.ui.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.adapter.MessagesDetailListAdapter;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseDialogFragment;
import com.fenvenor.spadesonline.application.BusProvider;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.network.model.ConversationModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.network.request.SendMessageRequest;
import com.fenvenor.spadesonline.network.response.GetFriendsResponse;
import com.fenvenor.spadesonline.network.response.SendMessageResponse;
import com.fenvenor.spadesonline.util.CircleTransform;
import com.fenvenor.spadesonline.util.Event;
import com.fenvenor.spadesonline.util.MessageUtil;
import com.fenvenor.spadesonline.util.Utils;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Dialog showing the message thread with one receiver; sending is enabled only while the receiver
 * is in the cached friends list.
 */
public class FRMessageDetailDialog extends BaseDialogFragment {

    @BindView(R.id.lvMessages)
    ListView lvMessages;
    @BindView(R.id.etMessage)
    EditText etMessage;
    @BindView(R.id.imSend)
    ImageView imSend;
    @BindView(R.id.imProfile)
    ImageView imProfile;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvXP)
    TextView tvXP;
    @BindView(R.id.vEditTextBg)
    View vEditTextBg;

    private UserModel receiver;

    private MessagesDetailListAdapter adapter;
    private String userId;

    @Override
    public int getLayoutId() {
        return R.layout.fr_message_detail_dialog;
    }

    /**
     * Applied again after each friends or notification update, so a receiver who becomes or stops
     * being a friend flips the input between enabled and disabled without reopening.
     */
    private void buttonControl() {
        // Horizontal padding is set again on every call, likely because swapping the background
        // drawable below can reset it.
        ViewCompat.setPaddingRelative(etMessage, (int) Utils.dp2px(getResources(), 8), 0, (int) Utils.dp2px(getResources(), 8), 0);
        if (isMyFriend()) {
            etMessage.setClickable(true);
            imSend.setClickable(true);
            etMessage.setFocusable(true);
            etMessage.setFocusableInTouchMode(true);
            vEditTextBg.setBackgroundResource(R.drawable.bg_rectangle_white);
            etMessage.setHint(getString(R.string.message_enter));
        } else {
            etMessage.setClickable(false);
            imSend.setClickable(false);
            etMessage.setFocusable(false);
            etMessage.setFocusableInTouchMode(false);
            vEditTextBg.setBackgroundResource(R.drawable.bg_rectangle_white_soft);
            etMessage.setHint(getString(R.string.message_no_enter));
        }
    }

    /**
     * False when the receiver is unknown or the friends list is null or empty; matching is by user
     * id only, and TextUtils.equals treats two null ids as equal.
     */
    private boolean isMyFriend(){
        List<BaseUserModel> myFriends;
        myFriends = App.getInstance().getFriends();
        if (receiver != null && myFriends != null && myFriends.size() != 0){
            for (BaseUserModel friend : myFriends){
                if (TextUtils.equals(friend.getUserId(), receiver.getUserId()))
                    return true;
            }
        }
        return false;
    }

    public static FRMessageDetailDialog newInstance(UserModel receiver) {

        FRMessageDetailDialog fragment = new FRMessageDetailDialog();
        // The field is set for immediate use, but onDialogViewCreated reads the receiver back from
        // the arguments, so a recreated fragment still has it.
        fragment.receiver = receiver;
        Bundle args = new Bundle();
        args.putSerializable("receiver", receiver);
        fragment.setArguments(args);

        return fragment;

    }

    /**
     * A new adapter is built each time so it picks up the current message list for this receiver
     * instead of keeping an old one.
     */
    private void setAdapter() {

        adapter = new MessagesDetailListAdapter(
                getContext(),
                userId,
                MessageUtil.getInstance().getMessages(receiver.getUserId())
        );

        lvMessages.setAdapter(adapter);

    }

    /**
     * Blank text sends nothing. The field is cleared before the request is queued, and the message
     * is only added to local storage when SendMessageResponse arrives.
     */
    @OnClick(R.id.imSend)
    public void onClickedSend() {

        if (!TextUtils.isEmpty(etMessage.getText().toString())) {

            ConversationModel conversation = new ConversationModel();
            conversation.setMessage(etMessage.getText().toString());
            conversation.setReceiver(receiver);
            conversation.setSender(App.getInstance().getCurrentUser());

            etMessage.setText("");

            SendMessageRequest request = new SendMessageRequest();
            request.setConversation(conversation);
            request.setAsync(true);
            enqueue(request);

        }

    }

    /**
     * Removes the stored thread and posts MessageDeleted so the conversation list refreshes before
     * the dialog closes.
     */
    @OnClick(R.id.imDelete)
    public void onClickedDelete() {
        MessageUtil.getInstance().deleteConversation(receiver.getUserId());
        BusProvider.post(new Event.MessageDeleted());
        dismiss();
    }

    @Override
    public void onDialogViewCreated() {

        // The receiver must be in the arguments; if it is missing, the dereferences below throw.
        receiver = (UserModel) getArguments().getSerializable("receiver");

        userId = App.getInstance().getCurrentUserId();

        // Always-scroll transcript mode with stack-from-bottom keeps the newest message in view
        // whenever the list changes.
        lvMessages.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        lvMessages.setStackFromBottom(true);

        if (!TextUtils.isEmpty(receiver.getAvatarUrl())){
            Picasso.get()
                    .load(receiver.getAvatarUrl())
                    .placeholder(R.drawable.ic_profile_empty)
                    .transform(new CircleTransform())
                    .into(imProfile);
        } else {
            Picasso.get()
                    .load(receiver.getAvatarRes())
                    .placeholder(R.drawable.ic_profile_empty)
                    .transform(new CircleTransform())
                    .into(imProfile);
        }

        tvName.setText(receiver.getName());
        tvXP.setText(Integer.toString(receiver.getXP()));

        // Opening the thread marks it read; the event lets other screens update their unread
        // badges.
        MessageUtil.getInstance().clearUnreadCount(receiver.getUserId());

        BusProvider.post(new Event.UpdateUnreadMessage());

        setAdapter();
        // Runs after the receiver is loaded because isMyFriend returns false while the receiver is
        // null.
        buttonControl();

    }

    @Subscribe
    public void onEventReceived(Event.MessageReceived ignored) {

        adapter.notifyDataSetChanged();
        MessageUtil.getInstance().clearUnreadCount(receiver.getUserId());
        BusProvider.post(new Event.UpdateUnreadMessage());

    }

    @Subscribe
    public void onResponse(SendMessageResponse response) {

        MessageUtil.getInstance().addMessage(
                receiver.getUserId(),
                response.getConversation(),
                false
        );

        // The message is stored even if the dialog has been detached; only the list rebuild is
        // skipped.
        if (isAdded()) setAdapter();

    }

    @Subscribe
    public void onEventReceived(Event.NotificationReceived ignored) {
        // The 300 ms delay lets the friends data settle before the input state is re-checked, and
        // isAdded guards against the view being gone by then.
        etMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()){
                    buttonControl();
                }
            }
        }, 300);
    }

    @Subscribe
    public void onResponse(GetFriendsResponse ignored) {
        etMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()){
                    buttonControl();
                }
            }
        }, 300);
    }

}
