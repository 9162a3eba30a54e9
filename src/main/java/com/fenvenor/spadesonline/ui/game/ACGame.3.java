package com.fenvenor.spadesonline.ui.game;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseGameActivity;
import com.fenvenor.spadesonline.network.Method;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.network.model.LevelModel;
import com.fenvenor.spadesonline.network.model.MessageDataModel;
import com.fenvenor.spadesonline.network.model.MessageModel;
import com.fenvenor.spadesonline.network.model.RoomModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.ui.game.spades.DoubleSpadesGame;
import com.fenvenor.spadesonline.ui.game.spades.SoloSpadesGame;
import com.fenvenor.spadesonline.util.CircleProgressbar;
import com.fenvenor.spadesonline.util.CircleTransform;
import com.fenvenor.spadesonline.util.Preferences;
import com.fenvenor.spadesonline.util.view.TextView;
import com.squareup.picasso.Picasso;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.target.CustomTarget;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hosts one spades table. Each player is drawn at one of four screen seats (bottom, left, top,
 * right), chosen from their turn relative to the local player's turn.
 */
public class ACGame extends BaseGameActivity {

    @BindView(R.id.gameContainerLL)
    LinearLayout gameContainerLL;
    private BaseSpadesGame spadesGame;

    @BindView(R.id.tvNameBottom)
    TextView tvNameBottom;
    @BindView(R.id.tvXPBottom)
    TextView tvXPBottom;
    @BindView(R.id.imProfileBottom)
    ImageView imProfileBottom;
    @BindView(R.id.cpPercentBottom)
    CircleProgressbar cpPercentBottom;
    @BindView(R.id.tvBidBottom)
    TextView tvBidBottom;
    @BindView(R.id.tvScoreBottom)
    TextView tvScoreBottom;
    @BindView(R.id.imXPBottom)
    ImageView imXPBottom;
    @BindView(R.id.tvProfileBottomLevelBadge)
    TextView tvProfileBottomLevelBadge;
    @BindView(R.id.imProfileBottomLevelBadge)
    ImageView imProfileBottomLevelBadge;

    @BindView(R.id.tvNameTop)
    TextView tvNameTop;
    @BindView(R.id.tvXPTop)
    TextView tvXPTop;
    @BindView(R.id.imProfileTop)
    ImageView imProfileTop;
    @BindView(R.id.cpPercentTop)
    CircleProgressbar cpPercentTop;
    @BindView(R.id.tvBidTop)
    TextView tvBidTop;
    @BindView(R.id.tvScoreTop)
    TextView tvScoreTop;
    @BindView(R.id.imXPTop)
    ImageView imXPTop;
    @BindView(R.id.tvProfileTopLevelBadge)
    TextView tvProfileTopLevelBadge;
    @BindView(R.id.imProfileTopLevelBadge)
    ImageView imProfileTopLevelBadge;

    @BindView(R.id.tvNameLeft)
    TextView tvNameLeft;
    @BindView(R.id.tvXPLeft)
    TextView tvXPLeft;
    @BindView(R.id.imProfileLeft)
    ImageView imProfileLeft;
    @BindView(R.id.cpPercentLeft)
    CircleProgressbar cpPercentLeft;
    @BindView(R.id.tvBidLeft)
    TextView tvBidLeft;
    @BindView(R.id.tvScoreLeft)
    TextView tvScoreLeft;
    @BindView(R.id.imXPLeft)
    ImageView imXPLeft;
    @BindView(R.id.tvProfileLeftLevelBadge)
    TextView tvProfileLeftLevelBadge;
    @BindView(R.id.imProfileLeftLevelBadge)
    ImageView imProfileLeftLevelBadge;

    @BindView(R.id.tvNameRight)
    TextView tvNameRight;
    @BindView(R.id.tvXPRight)
    TextView tvXPRight;
    @BindView(R.id.imProfileRight)
    ImageView imProfileRight;
    @BindView(R.id.cpPercentRight)
    CircleProgressbar cpPercentRight;
    @BindView(R.id.tvBidRight)
    TextView tvBidRight;
    @BindView(R.id.tvScoreRight)
    TextView tvScoreRight;
    @BindView(R.id.imXPRight)
    ImageView imXPRight;
    @BindView(R.id.tvProfileRightLevelBadge)
    TextView tvProfileRightLevelBadge;
    @BindView(R.id.imProfileRightLevelBadge)
    ImageView imProfileRightLevelBadge;

    @BindView(R.id.imProfileBottomBG)
    ImageView imProfileBottomBG;
    @BindView(R.id.imProfileTopBG)
    ImageView imProfileTopBG;
    @BindView(R.id.imProfileLeftBG)
    ImageView imProfileLeftBG;
    @BindView(R.id.imProfileRightBG)
    ImageView imProfileRightBG;
    @BindView(R.id.imProfileBottomTime)
    ImageView imProfileBottomTime;
    @BindView(R.id.imProfileTopAddFriendImg)
    ImageView imProfileTopAddFriendImg;
    @BindView(R.id.imProfileLeftAddFriendImg)
    ImageView imProfileLeftAddFriendImg;
    @BindView(R.id.imProfileRightAddFriendImg)
    ImageView imProfileRightAddFriendImg;
    @BindView(R.id.imSound)
    ImageView imSound;
    @BindView(R.id.imVibration)
    ImageView imVibration;
    @BindView(R.id.imChat)
    ImageView imChat;
    @BindView(R.id.imSendMessage)
    ImageView imSendMessage;

    private RoomModel room;

    private String TAG = getClass().getSimpleName();
    private boolean isConnected = true;
    private String name = "";
    private String userName = "";

    // hashmap of room users
    private HashMap<String, UserModel> playersByUserId = new HashMap<>();
    private ArrayList<MessageDataModel> lastSentMessages = new ArrayList<>();

    // 0 Solo Spades 1 Double Spades
    private int gameMode = 0;

    private int turn;
    @BindView(com.fuzzymobilegames.spades.online.plus.free.R.id.tvGameMode)
    TextView tvGameMode;

    private boolean isChatEnable = true;
    private ArrayList<BaseUserModel> invitedFriends = new ArrayList<>();

    /**
     * Sends a batch of messages to the room. While disconnected, the batch is kept in
     * lastSentMessages instead; each new batch replaces the earlier one, so only the latest
     * survives.
     */
    private void sendMessageToPeers(ArrayList<MessageDataModel> messages) {
        if (!isConnected()) {
            lastSentMessages.clear();
            lastSentMessages.addAll(messages);
        } else {
            MessageModel message = new MessageModel();
            // The sender is looked up by userName in a map keyed by user id. If there is no entry,
            // the message is sent with a null user.
            message.setUser(playersByUserId.get(userName));
            message.setRoomToken(room.getRoomToken());
            message.setMessages(messages);

            emit(Method.SEND_MESSAGE_TO_ROOM, message);
        }
    }

    /**
     * Rebuilds the game view from the room properties. Without a room or properties, only the
     * profile backgrounds are disabled and nothing else changes.
     */
    private void setGame() {
        imProfileBottomBG.setEnabled(false);
        imProfileTopBG.setEnabled(false);
        imProfileLeftBG.setEnabled(false);
        imProfileRightBG.setEnabled(false);
        if (room != null && room.getProperties() != null) {
            gameMode = room.getProperties().getGameMode();

            // The container is cleared first so only one game view is ever attached, even when
            // this runs again.
            gameContainerLL.removeAllViews();
            // A gameMode other than 0 or 1 creates no new game, and the previous spadesGame
            // instance is added back.
            if (gameMode == 0) {
                spadesGame = new SoloSpadesGame(this);
            } else if (gameMode == 1) {
                spadesGame = new DoubleSpadesGame(this);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            gameContainerLL.addView(spadesGame, params);

            String[] games = getResources().getStringArray(R.array.game_type);
            tvGameMode.setText(games[gameMode]);
            updateHandCount();
        }
    }

    /**
     * Fills one seat's name, XP, level badge and avatar. The seat is picked by relativeTurnIndex,
     * with 0 bottom, 1 left, 2 top and 3 right.
     */
    private void setPlayerNameAndImages(UserModel player) {

        int turn = player.getTurn();
        String name = player.getName();
        String avatarUrl = player.getAvatarUrl();
        int avatarId = player.getAvatarRes();

        App.infoLog(TAG, "setPlayerNameAndImages " + turn + "  " + name);

        // This check runs after the log line, so an empty player map is still logged but draws
        // nothing.
        if (playersByUserId == null || playersByUserId.size() == 0)
            return;

        int relativeTurnNo = relativeTurnIndex(turn);

        switch (relativeTurnNo) {
            case 0:
                // Only the bottom seat stores its name in the field. The local parameter shadows
                // the field here.
                this.name = name;
                // A null name leaves the label's earlier text and visibility as they were.
                if (name != null) {
                    tvNameBottom.setText(name);
                    tvNameBottom.setVisibility(View.VISIBLE);
                }
                LevelModel level = LevelManager.getUserLevelModel(player.getXP());
                tvXPBottom.setText("" + player.getXP());
                tvXPBottom.setVisibility(View.VISIBLE);
                tvProfileBottomLevelBadge.setText(Integer.toString(level.getLevel()));
                tvProfileBottomLevelBadge.setVisibility(View.VISIBLE);
                imProfileBottomLevelBadge.setImageResource(level.getLevelBadgeResourceId());
                imProfileBottomLevelBadge.setVisibility(View.VISIBLE);
                // With no avatar URL, the bundled avatar resource is loaded instead. The
                // empty-profile placeholder shows while the image loads.
                if (TextUtils.isEmpty(avatarUrl)) {
                    Picasso.get().load(avatarId).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfileBottom);
                } else {
                    Picasso.get().load(avatarUrl).transform(new CircleTransform()).placeholder(R.drawable.ic_profile_empty).into(imProfileBottom);
                }

                imProfileBottom.setVisibility(View.VISIBLE);
                cpPercentBottom.setVisibility(View.VISIBLE);
                imXPBottom.setVisibility(View.VISIBLE);
                tvBidBottom.setVisibility(View.VISIBLE);
                tvScoreBottom.setVisibility(View.VISIBLE);
                break;
            case 1:
                if (name != null) {
                    tvNameLeft.setText(name);
                    tvNameLeft.setVisibility(View.VISIBLE);
                }
                LevelModel levelleft = LevelManager.getUserLevelModel(player.getXP());
                tvXPLeft.setText("" + player.getXP());
                tvXPLeft.setVisibility(View.VISIBLE);
                tvProfileLeftLevelBadge.setText(Integer.toString(levelleft.getLevel()));
                tvProfileLeftLevelBadge.setVisibility(View.VISIBLE);
                imProfileLeftLevelBadge.setImageResource(levelleft.getLevelBadgeResourceId());
                imProfileLeftLevelBadge.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(avatarUrl)) {
                    Picasso.get().load(avatarId).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfileLeft);
                } else {
                    Picasso.get().load(avatarUrl).transform(new CircleTransform()).placeholder(R.drawable.ic_profile_empty).into(imProfileLeft);
                }
                imProfileLeft.setVisibility(View.VISIBLE);
                cpPercentLeft.setVisibility(View.VISIBLE);
                imXPLeft.setVisibility(View.VISIBLE);
                tvBidLeft.setVisibility(View.VISIBLE);
                tvScoreLeft.setVisibility(View.VISIBLE);

                // The add-friend icon carries the player as its tag, presumably for its click
                // handler. Friends get a null tag and are kept INVISIBLE rather than GONE, so the
                // layout does not shift. The bottom seat has no add-friend icon.
                if (!isFriend(player)) {
                    imProfileLeftAddFriendImg.setVisibility(View.VISIBLE);
                    imProfileLeftAddFriendImg.setTag(player);
                } else {
                    imProfileLeftAddFriendImg.setVisibility(View.INVISIBLE);
                    imProfileLeftAddFriendImg.setTag(null);
                }

                break;
            case 2:
                if (name != null) {
                    tvNameTop.setText(name);
                    tvNameTop.setVisibility(View.VISIBLE);
                }
                LevelModel leveltop = LevelManager.getUserLevelModel(player.getXP());
                tvXPTop.setText("" + player.getXP());
                tvXPTop.setVisibility(View.VISIBLE);
                tvProfileTopLevelBadge.setText(Integer.toString(leveltop.getLevel()));
                tvProfileTopLevelBadge.setVisibility(View.VISIBLE);
                imProfileTopLevelBadge.setImageResource(leveltop.getLevelBadgeResourceId());
                imProfileTopLevelBadge.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(avatarUrl)) {
                    Picasso.get().load(avatarId).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfileTop);
                } else {
                    Picasso.get().load(avatarUrl).transform(new CircleTransform()).placeholder(R.drawable.ic_profile_empty).into(imProfileTop);
                }

                imProfileTop.setVisibility(View.VISIBLE);
                cpPercentTop.setVisibility(View.VISIBLE);
                imXPTop.setVisibility(View.VISIBLE);
                tvBidTop.setVisibility(View.VISIBLE);
                tvScoreTop.setVisibility(View.VISIBLE);

                if (!isFriend(player)) {
                    imProfileTopAddFriendImg.setVisibility(View.VISIBLE);
                    imProfileTopAddFriendImg.setTag(player);
                } else {
                    imProfileTopAddFriendImg.setVisibility(View.INVISIBLE);
                    imProfileTopAddFriendImg.setTag(null);
                }

                break;
            case 3:
                if (name != null) {
                    tvNameRight.setText(name);
                    tvNameRight.setVisibility(View.VISIBLE);
                }
                LevelModel levelright = LevelManager.getUserLevelModel(player.getXP());
                tvXPRight.setText("" + player.getXP());
                tvXPRight.setVisibility(View.VISIBLE);
                tvProfileRightLevelBadge.setText(Integer.toString(levelright.getLevel()));
                tvProfileRightLevelBadge.setVisibility(View.VISIBLE);
                imProfileRightLevelBadge.setImageResource(levelright.getLevelBadgeResourceId());
                imProfileRightLevelBadge.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(avatarUrl)) {
                    Picasso.get().load(avatarId).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfileRight);
                } else {
                    Picasso.get().load(avatarUrl).transform(new CircleTransform()).placeholder(R.drawable.ic_profile_empty).into(imProfileRight);
                }

                imProfileRight.setVisibility(View.VISIBLE);
                cpPercentRight.setVisibility(View.VISIBLE);
                imXPRight.setVisibility(View.VISIBLE);
                tvBidRight.setVisibility(View.VISIBLE);
                tvScoreRight.setVisibility(View.VISIBLE);

                if (!isFriend(player)) {
                    imProfileRightAddFriendImg.setVisibility(View.VISIBLE);
                    imProfileRightAddFriendImg.setTag(player);

                } else {
                    imProfileRightAddFriendImg.setVisibility(View.INVISIBLE);
                    imProfileRightAddFriendImg.setTag(null);
                }
                break;
        }

    }

    /**
     * Both sound and vibration default to on when the preference was never set.
     */
    private void setPreferences() {

        if (Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true))
            imSound.setImageResource(R.drawable.ic_volume_on);
        else
            imSound.setImageResource(R.drawable.ic_volume_off);

        if (Preferences.getBoolean(Preferences.Keys.VIBRATE, true))
            imVibration.setImageResource(R.drawable.ic_vibration_on);
        else
            imVibration.setImageResource(R.drawable.ic_vibration_off);

        // The assignment inside the condition also refreshes isChatEnable. When chat is off, the
        // send button is hidden but still takes up its space.
        if ((isChatEnable = Preferences.getBoolean(Preferences.Keys.CHAT_ENABLE, true))) {
            imChat.setImageResource(R.drawable.ic_chat_active);
            imSendMessage.setVisibility(View.VISIBLE);
        } else {
            imChat.setImageResource(R.drawable.ic_chat_passive);
            imSendMessage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds every room user who is also a friend, matched by user id, to invitedFriends. The room's
     * user object is stored, not the friend entry. Duplicates are skipped through contains, so
     * repeated calls stay idempotent only as far as BaseUserModel equality allows.
     */
    private void setRoomUsersToInviteFriends() {
        for (int i = 0; i < App.getInstance().getFriends().size(); i++) {
            BaseUserModel fr = (BaseUserModel) App.getInstance().getFriends().get(i);
            for (int j = 0; j < room.getUsers().size(); j++) {
                BaseUserModel user = (BaseUserModel) room.getUsers().get(j);
                if (fr.getUserId().equals(user.getUserId())) {
                    if (!invitedFriends.contains(user))
                        invitedFriends.add(user);
                }
            }
        }

    }

    /**
     * Colours the four seats by absolute seat index: 0 yellow, 1 blue, 2 green, 3 red. The local
     * seat and its opposite share the "top" background style, and the other two seats use the
     * "middle" style.
     */
    private void setUserTurnColors() {
        // Example with turn 1 and userCount 4: opposite is 3, right is 2, and left is (2 + 2) % 4
        // = 0. Left is the same as turn + 3.
        int oppositeTurn = (turn + 2) % userCount;
        int rightTurn = (turn + 1) % userCount;
        int leftTurn = (rightTurn + 2) % userCount;

        // These initial values are overwritten by every switch case before use.
        int resId = -1;
        int resTimeId = -2;
        // Always walks four seats whatever userCount is. A seat that matches none of the computed
        // turns is left unchanged.
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0:
                    if (turn == i || oppositeTurn == i) {
                        resId = R.drawable.bg_game_profile_top_yellow_selector;
                    } else {
                        resId = R.drawable.bg_game_profile_middle_yellow_selector;
                    }
                    resTimeId = R.drawable.ic_time_yellow;
                    break;
                case 1:
                    if (turn == i || oppositeTurn == i) {
                        resId = R.drawable.bg_game_profile_top_blue_selector;
                    } else {
                        resId = R.drawable.bg_game_profile_middle_blue_selector;
                    }
                    resTimeId = R.drawable.ic_time_blue;
                    break;
                case 2:
                    if (turn == i || oppositeTurn == i) {
                        resId = R.drawable.bg_game_profile_top_green_selector;
                    } else {
                        resId = R.drawable.bg_game_profile_middle_green_selector;
                    }
                    resTimeId = R.drawable.ic_time_green;
                    break;
                case 3:
                    if (turn == i || oppositeTurn == i) {
                        resId = R.drawable.bg_game_profile_top_red_selector;
                    } else {
                        resId = R.drawable.bg_game_profile_middle_red_selector;
                    }
                    resTimeId = R.drawable.ic_time_red;
                    break;
            }

            if (i == turn) {
                imProfileBottomBG.setImageResource(resId);
                imProfileBottomTime.setImageResource(resTimeId);
            } else if (i == oppositeTurn) {
                imProfileTopBG.setImageResource(resId);
                imProfileTopTime.setImageResource(resTimeId);
            } else if (i == leftTurn) {
                imProfileLeftBG.setImageResource(resId);
                imProfileLeftTime.setImageResource(resTimeId);
            } else if (i == rightTurn) {
                imProfileRightBG.setImageResource(resId);
                imProfileRightTime.setImageResource(resTimeId);
            }

        }
    }

    /**
     * Shows a two-step spotlight tutorial once the anchor has been laid out. Before layout, the
     * target views report a width of 0, which would give zero-radius circles.
     */
    private void showTutorial(final View anchor) {
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the tutorial starts only on the first layout pass, not on every
                // later one.
                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                View viewThree = getLayoutInflater().inflate(R.layout.layout_target, null);
                ((android.widget.TextView) viewThree.findViewById(R.id.tvTitle)).setText(R.string.tutorial_six_title);
                ((android.widget.TextView) viewThree.findViewById(R.id.tvContent)).setText(R.string.tutorial_six_content);

                CustomTarget targetThree = new CustomTarget.Builder(ACGame.this)
                        .setPoint(imLock)
                        .setShape(new Circle(imLock.getWidth() / 2 * 1.5f))
                        .setOverlay(viewThree)
                        .build();

                View viewFour = getLayoutInflater().inflate(R.layout.layout_target, null);
                ((android.widget.TextView) viewFour.findViewById(R.id.tvTitle)).setText(R.string.tutorial_seven_title);
                ((android.widget.TextView) viewFour.findViewById(R.id.tvContent)).setText(R.string.tutorial_seven_content);

                CustomTarget targetFour = new CustomTarget.Builder(ACGame.this)
                        .setPoint(imAddPeople)
                        .setShape(new Circle(imAddPeople.getWidth() / 2 * 1.5f))
                        .setOverlay(viewFour)
                        .build();

                final Spotlight spotlight = Spotlight.with(ACGame.this)
                        .setOverlayColor(R.color.tutorial_overlay_background)
                        .setClosedOnTouchedOutside(false)
                        .setAnimation(new DecelerateInterpolator(2f))
                        .setTargets(targetThree, targetFour);
                spotlight.start();

                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each Next button closes the current target, which advances the spotlight
                        // to the next one.
                        spotlight.closeCurrentTarget();
                        // Only the second target's button is tagged "last". Finishing it records
                        // that the tutorial was shown, while leaving after the first step does not
                        // record it.
                        if (v.getTag() != null && v.getTag().equals("last")) {
                            Preferences.setBoolean(Preferences.Keys.IS_INVITE_GAME_TUTORIAL_SHOWED, true);
                        }
                    }
                };

                viewThree.findViewById(R.id.btnNext).setOnClickListener(listener);
                viewFour.findViewById(R.id.btnNext).setOnClickListener(listener);
                // The tag is set after the listener is attached. This is fine because it is only
                // read when the button is clicked.
                viewFour.findViewById(R.id.btnNext).setTag("last");
            }
        });
    }

}
