/*
 * Chat drawer of the game table. Quick texts, emoji taps and typed text all go through one send
 * path: it builds a type 17 MessageDataModel for the local player, wraps it with the room token,
 * hands it to the listener, echoes it into the local list and posts CloseChat. Incoming messages
 * are added through addNewMessage. The list is a string ArrayAdapter over the messages field, and
 * newInstance must supply the room token, the player and the listener before any send.
 */
package com.fenvenor.spadesonline.ui.game;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.BaseFragment;
import com.fenvenor.spadesonline.application.BusProvider;
import com.fenvenor.spadesonline.network.model.InfoMessageModel;
import com.fenvenor.spadesonline.network.model.MessageDataModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.util.EmojiUtil;
import com.fenvenor.spadesonline.util.Event;

/**
 * The chat drawer of the game table. Quick texts, emojis and typed text are sent as type 17 info
 * messages through the listener; the list shows the messages of the other seats and the player's
 * own ones.
 */
public class FRChat extends BaseFragment {

    public interface OnMessageSendListener {
        void send(InfoMessageModel model);
    }

    /**
     * Position i here pairs with EmojiUtil.EMOJIS[i], so both arrays must keep the same order and
     * this one must not be longer.
     */
    private static final int[] EMOJI_IDS = {R.id.imImage1, R.id.imImage2, R.id.imImage3, R.id.imImage4,
            R.id.imImage5, R.id.imImage6, R.id.imImage7, R.id.imImage8, R.id.imImage9, R.id.imImage10};

    View viBackground;
    LinearLayout llWords;
    LinearLayout llIcons;
    ListView lvChat;
    EditText etMessage;

    private String roomToken;
    private UserModel me;
    private OnMessageSendListener listener;
    /**
     * Backs the adapter, so lines added before the view exists still show once the adapter is
     * created.
     */
    private final ArrayList<String> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * The fields are set directly on the new fragment; userCount is not used.
     */
    public static FRChat newInstance(String roomToken, UserModel me, int userCount, OnMessageSendListener listener) {
        FRChat frChat = new FRChat();
        frChat.roomToken = roomToken;
        frChat.me = me;
        frChat.listener = listener;
        return frChat;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_chat;
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter wraps the messages list itself, so notifyDataSetChanged alone refreshes the
        // view.
        adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, messages);
        lvChat.setAdapter(adapter);
        // The drawer opens on the quick-text panel with the emoji panel hidden.
        llIcons.setVisibility(View.GONE);
        llWords.setVisibility(View.VISIBLE);
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        // The smiley and message buttons switch between the two panels, so only one is visible at
        // a time.
        if (id == R.id.viSimileClick) {
            llIcons.setVisibility(View.VISIBLE);
            llWords.setVisibility(View.GONE);
        } else if (id == R.id.viMessageClick) {
            llWords.setVisibility(View.VISIBLE);
            llIcons.setVisibility(View.GONE);
        } else if (id == R.id.viClose) {
            BusProvider.post(new Event.CloseChat());
        }
    }

    public void onClickedText(View view) {
        // A quick text is sent exactly as its label reads.
        send(((TextView) view).getText().toString());
    }

    public void onClickedEmoji(View view) {
        // Finds the tapped view's position in EMOJI_IDS and sends the emoji at that position; a
        // view that is not in the list sends nothing.
        for (int i = 0; i < EMOJI_IDS.length; i++) {
            if (EMOJI_IDS[i] == view.getId()) {
                send(EmojiUtil.EMOJIS[i]);
                return;
            }
        }
    }

    public void onClickedSend() {
        // Whitespace-only input counts as empty and is ignored; the field is cleared only after a
        // real send.
        String text = etMessage.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            send(text);
            etMessage.setText("");
        }
    }

    private void send(String text) {
        MessageDataModel data = new MessageDataModel();
        data.type = 17;
        data.info = text;
        // me must be set, or these reads fail; the user id goes into userName and the full model
        // rides along.
        data.turn = me.getTurn();
        data.userName = me.getUserId();
        data.userModel = me;

        InfoMessageModel model = new InfoMessageModel();
        model.setRoomToken(roomToken);
        model.setMessage(data);
        // The message is added to the local list as well, because send goes through the listener
        // and no step here adds it back to this list.
        listener.send(model);
        addNewMessage(data);
        // Every send closes the drawer, the same as tapping close.
        BusProvider.post(new Event.CloseChat());
    }

    public void addNewMessage(MessageDataModel data) {
        // The user model's name wins over userName; e.g. a line reads "name: text". Own messages
        // carry the model, so they show the name rather than the id.
        String name = data.userModel != null ? data.userModel.getName() : data.userName;
        messages.add(name + ": " + data.info);
        // Before onViewCreated the adapter is null, so the line is only stored and shows once the
        // list is built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
