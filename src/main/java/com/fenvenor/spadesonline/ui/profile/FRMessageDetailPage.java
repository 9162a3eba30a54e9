package com.fenvenor.spadesonline.ui.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.adapter.MessagesDetailListAdapter;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseFragment;
import com.fenvenor.spadesonline.application.BusProvider;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.network.model.ConversationModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.network.request.SendMessageRequest;
import com.fenvenor.spadesonline.network.response.GetFriendsResponse;
import com.fenvenor.spadesonline.network.response.SendMessageResponse;
import com.fenvenor.spadesonline.util.Event;
import com.fenvenor.spadesonline.util.MessageUtil;
import com.fenvenor.spadesonline.util.Utils;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Page version of the message thread; unlike the dialog, it has no header and no delete action,
 * and it posts no unread update when it opens.
 */
public class FRMessageDetailPage extends BaseFragment {

    @BindView(R.id.lvMessages)
    ListView lvMessages;
    @BindView(R.id.etMessage)
    EditText etMessage;
    @BindView(R.id.imSend)
    ImageView imSend;
    @BindView(R.id.vEditTextBg)
    View vEditTextBg;

    private UserModel receiver;

    private MessagesDetailListAdapter adapter;
    private String userId;

    @Override
    public int getLayoutId() {
        return R.layout.fr_message_detail_page;
    }

    private void buttonControl() {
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

    /**
     * The receiver travels only through the arguments; it is restored in onViewCreated.
     */
    public static FRMessageDetailPage newInstance(UserModel receiver) {

        FRMessageDetailPage fragment = new FRMessageDetailPage();

        Bundle args = new Bundle();
        args.putSerializable("receiver", receiver);
        fragment.setArguments(args);

        return fragment;

    }

    private void setAdapter() {

        adapter = new MessagesDetailListAdapter(
                getContext(),
                userId,
                MessageUtil.getInstance().getMessages(receiver.getUserId())
        );

        lvMessages.setAdapter(adapter);

    }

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

    @Subscribe
    public void onEventReceived(Event.MessageReceived ignored) {

        // A full adapter rebuild, guarded by isAdded, picks up the new message; the unread count
        // is cleared even when the page is detached.
        if (isAdded()) setAdapter();

        MessageUtil.getInstance().clearUnreadCount(receiver.getUserId());

        BusProvider.post(new Event.UpdateUnreadMessage());

    }

    @Subscribe
    public void onResponse(SendMessageResponse response) {

        MessageUtil.getInstance().addMessage(receiver.getUserId(), response.getConversation(), false);

        // The message is stored even when the page is detached; only the list refresh is skipped.
        if (isAdded()) setAdapter();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The receiver argument is required here; a missing one throws on the next dereference.
        receiver = (UserModel) getArguments().getSerializable("receiver");

        userId = App.getInstance().getCurrentUserId();

        lvMessages.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        lvMessages.setStackFromBottom(true);

        // Only the stored unread count is cleared on open; no UpdateUnreadMessage event is posted
        // from here.
        MessageUtil.getInstance().clearUnreadCount(receiver.getUserId());

        setAdapter();
        buttonControl();

    }

    @Subscribe
    public void onResponse(GetFriendsResponse ignored) {
        // Delayed 300 ms so the updated friends list is in place before the input state is
        // re-checked.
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
    public void onEventReceived(Event.NotificationReceived ignored) {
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
