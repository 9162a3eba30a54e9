/*
 * Shows one room's four seats and settings, and lets the user take a free seat over the shared
 * socket. onCreate reads a serialized RoomModel from the "room" extra and hands it to setRoom.
 * setRoom fills the occupied seats by each user's turn and routes taps on free seats to
 * joinRoomRequestListener, which runs its checks and emits CONNECT_TO_ROOM. The server answers on
 * onJoinRoomListener, which opens ACGame and closes this screen, or on onErrorListener, which
 * shows a toast and may refetch details for onResponse to redraw. Both socket listeners are added
 * in onCreate and removed in onDestroy, and both decode payloads with the roomModel field's token.
 */
package com.fenvenor.spadesonline.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseActivity;
import com.fenvenor.spadesonline.network.Method;
import com.fenvenor.spadesonline.network.model.GameMode;
import com.fenvenor.spadesonline.network.model.LevelModel;
import com.fenvenor.spadesonline.network.model.RoomModel;
import com.fenvenor.spadesonline.network.model.RoomPropertiesModel;
import com.fenvenor.spadesonline.network.model.RoomStateModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.network.request.GetRoomDetailRequest;
import com.fenvenor.spadesonline.network.response.ErrorResponse;
import com.fenvenor.spadesonline.network.response.GetRoomDetailResponse;
import com.fenvenor.spadesonline.network.response.JoinRoomResponse;
import com.fenvenor.spadesonline.network.response.StatusCodes;
import com.fenvenor.spadesonline.ui.game.ACGame;
import com.fenvenor.spadesonline.ui.game.LevelManager;
import com.fenvenor.spadesonline.util.ByteUtils;
import com.fenvenor.spadesonline.util.CircleTransform;
import com.fenvenor.spadesonline.util.Preferences;
import com.fenvenor.spadesonline.util.Utils;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import io.socket.emitter.Emitter;

import java.util.List;

/**
 * The digit suffix on each bound view group is the seat index that setRoom matches against
 * UserModel.getTurn(), so seat 2's widgets show the user whose turn is 2.
 */
public class ACRoomDetail extends BaseActivity {
    @BindView(R.id.imProfile0)
    ImageView imProfile0;
    @BindView(R.id.tvXP0)
    TextView tvXP0;
    @BindView(R.id.tvName0)
    TextView tvName0;
    @BindView(R.id.tvSeat0)
    TextView tvSeat0;
    @BindView(R.id.tvLevel0)
    TextView tvLevel0;
    @BindView(R.id.imLevel0)
    ImageView imLevel0;
    /**
     * Each groupN holds the occupant widgets for seat N and is visible only when a user sits
     * there; tvSeatN is the free-seat button and is hidden in that case, so at most one of the
     * pair shows.
     */
    @BindView(R.id.group0)
    Group group0;

    @BindView(R.id.imProfile1)
    ImageView imProfile1;
    @BindView(R.id.tvXP1)
    TextView tvXP1;
    @BindView(R.id.tvName1)
    TextView tvName1;
    @BindView(R.id.tvSeat1)
    TextView tvSeat1;
    @BindView(R.id.tvLevel1)
    TextView tvLevel1;
    @BindView(R.id.imLevel1)
    ImageView imLevel1;
    @BindView(R.id.group1)
    Group group1;

    @BindView(R.id.imProfile2)
    ImageView imProfile2;
    @BindView(R.id.tvXP2)
    TextView tvXP2;
    @BindView(R.id.tvName2)
    TextView tvName2;
    @BindView(R.id.tvSeat2)
    TextView tvSeat2;
    @BindView(R.id.tvLevel2)
    TextView tvLevel2;
    @BindView(R.id.imLevel2)
    ImageView imLevel2;
    @BindView(R.id.group2)
    Group group2;


    @BindView(R.id.imProfile3)
    ImageView imProfile3;
    @BindView(R.id.tvXP3)
    TextView tvXP3;
    @BindView(R.id.tvName3)
    TextView tvName3;
    @BindView(R.id.tvSeat3)
    TextView tvSeat3;
    @BindView(R.id.tvLevel3)
    TextView tvLevel3;
    @BindView(R.id.imLevel3)
    ImageView imLevel3;

    @BindView(R.id.group3)
    Group group3;

    @BindView(R.id.tvGameMode)
    TextView tvGameMode;
    @BindView(R.id.tvBiddingType)
    TextView tvBiddingType;
    @BindView(R.id.tvHandCount)
    TextView tvHandCount;
    @BindView(R.id.tvHandTime)
    TextView tvHandTime;
    @BindView(R.id.tvMinLevel)
    TextView tvMinLevel;

    @BindView(R.id.imClose)
    ImageView imClose;

    /**
     * Filled with the room owner's name by setRoom when the owner and name are present; otherwise
     * it keeps its layout text.
     */
    @BindView(R.id.yourFriendInviteTV)
    TextView yourFriendInviteTV;

    /**
     * Request code passed to startActivityForResult when a successful join opens ACGame.
     */
    public static final int GAME_PAGE = 9000;
    /**
     * Set only from the intent in onCreate; onResponse redraws from the fetched room without
     * replacing it, so the socket listeners keep using this object's token to decode payloads and
     * refetch details.
     */
    private RoomModel roomModel;

    /**
     * Tap debounce for joining: it turns true on a tap and back to false 2000 ms later, so a
     * second tap inside that window does nothing.
     */
    private boolean isCanJoinRoomClicked = false;
    /**
     * Runs its checks in order and stops at the first failure with a toast: a stored user must
     * exist, the device must have a connection, the user's level must reach minLevel, and the
     * socket must be connected; only then is a join emitted.
     */
    OnJoinRoomRequestListener joinRoomRequestListener = new OnJoinRoomRequestListener() {
        @Override
        public void onJoin(int gameMode, String roomToken, int turn, int minLevel) {
            if (!isCanJoinRoomClicked) {
                isCanJoinRoomClicked = true;
                // The reset is posted before any check, so the 2 s lock applies even when a check
                // fails and nothing is sent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isCanJoinRoomClicked = false;
                    }
                }, 2000);
                if (App.getInstance().getCurrentUser() == null) {
                    showToast(ACRoomDetail.this, getString(R.string.roomJoinError), Toast.LENGTH_LONG);
                } else {
                    if (Utils.checkConnection(ACRoomDetail.this)) {
                        // Compares against the level held in the stored user's LevelModel; for
                        // example minLevel 5 with a level 3 user shows roomLevelError, while a
                        // room whose minLevel is 0 accepts any non-negative level.
                        if (minLevel <= App.getInstance().getCurrentUser().getLevel().getLevel()) {
                            if (App.getInstance().isSocketConnected()) {
                                // The loading indicator stays up until onErrorListener or
                                // onJoinRoomListener hides it; if the server never replies,
                                // nothing here clears it.
                                onShowLoading();
                                UserModel userModel = App.getInstance().getCurrentUser();
                                // The tapped seat index goes in as the user's turn, which is how
                                // the server learns which seat is wanted.
                                userModel.setTurn(turn);
                                userModel.setChatEnable(Preferences.getBoolean(Preferences.Keys.CHAT_ENABLE, true));
                                App.infoLog(TAG, "JoinRoomResponse " + userModel.getName() + " " + userModel.getUserId() + " " + userModel.getTurn());
                                RoomStateModel roomStateModel = new RoomStateModel();
                                roomStateModel.setUser(userModel);
                                roomStateModel.setRoomToken(roomToken);
                                // The reply comes back on the CONNECT_TO_ROOM action (handled by
                                // onJoinRoomListener) or on ERROR_STATE (handled by
                                // onErrorListener).
                                emit(Method.CONNECT_TO_ROOM, roomStateModel);
                            } else {
                                showToast(ACRoomDetail.this, getString(R.string.noConnection), Toast.LENGTH_LONG);
                            }
                        } else {
                            showToast(ACRoomDetail.this, getString(R.string.roomLevelError), Toast.LENGTH_LONG);
                        }
                    } else {
                        showToast(ACRoomDetail.this, getString(R.string.checkConnection), Toast.LENGTH_LONG);
                    }
                }
            }
        }
    };

    /**
     * Used after seat or room full errors to reload occupants; the GetRoomDetailResponse is
     * handled by onResponse, which passes the room to setRoom.
     */
    private void sendRoomDetailRequest(String roomToken) {
        GetRoomDetailRequest getRoomDetailRequest = new GetRoomDetailRequest();
        getRoomDetailRequest.setRoomToken(roomToken);
        getRoomDetailRequest.setAsync(false);
        enqueue(getRoomDetailRequest);
    }

    /**
     * Redraws the whole screen from a room, so it must be safe to call repeatedly: it first marks
     * every seat empty, then fills seats from the user list, then sets the room settings and seat
     * click handlers.
     */
    private void setRoom(final RoomModel roomModel) {
        if (roomModel.getOwnerUser() != null && roomModel.getOwnerUser().getName() != null) {
            yourFriendInviteTV.setText(roomModel.getOwnerUser().getName() + " " + getString(R.string.yourFriendInviteRoom));
        }
        final RoomPropertiesModel roomPropertiesModel = roomModel.getProperties();
        List<UserModel> users = roomModel.getUsers();
        // Resetting all four seats first means that, on a redraw, a user who has left no longer
        // shows; a seat with no matching user keeps its free-seat button.
        group0.setVisibility(View.GONE);
        group1.setVisibility(View.GONE);
        group2.setVisibility(View.GONE);
        group3.setVisibility(View.GONE);

        tvSeat0.setVisibility(View.VISIBLE);
        tvSeat1.setVisibility(View.VISIBLE);
        tvSeat2.setVisibility(View.VISIBLE);
        tvSeat3.setVisibility(View.VISIBLE);
        // A null user list leaves all four seats empty; null entries are skipped, a turn outside 0
        // to 3 matches no case and is ignored, and if two users share a turn the later one in the
        // list overwrites the earlier.
        if (users != null) {
            for (int i = 0; i < users.size(); i++) {
                UserModel userModel = users.get(i);
                LevelModel levelModel;
                if (userModel != null) {
                    switch (userModel.getTurn()) {
                        case 0:
                            group0.setVisibility(View.VISIBLE);
                            tvSeat0.setVisibility(View.GONE);
                            // An empty or null avatar URL falls back to the bundled avatar
                            // resource; both paths crop to a circle and show the empty-profile
                            // image while loading.
                            if (TextUtils.isEmpty(userModel.getAvatarUrl()))
                                Picasso.get()
                                        .load(userModel.getAvatarRes())
                                        .placeholder(R.drawable.ic_profile_empty)
                                        .transform(new CircleTransform())
                                        .into(imProfile0);
                            else
                                Picasso.get()
                                        .load(userModel.getAvatarUrl())
                                        .transform(new CircleTransform())
                                        .placeholder(R.drawable.ic_profile_empty)
                                        .into(imProfile0);
                            tvName0.setText(userModel.getName());
                            tvXP0.setText(Integer.toString(userModel.getXP()));
                            // Level and badge are derived from XP through LevelManager, not read
                            // from the user, so the level number and badge always agree with the
                            // XP shown beside them.
                            levelModel = LevelManager.getUserLevelModel(userModel.getXP());
                            imLevel0.setImageResource(levelModel.getLevelBadgeResourceId());
                            tvLevel0.setText(Integer.toString(levelModel.getLevel()));
                            tvXP0.setText(userModel.getXP() + "");


                            break;
                        case 1:
                            group1.setVisibility(View.VISIBLE);
                            tvSeat1.setVisibility(View.GONE);

                            if (TextUtils.isEmpty(userModel.getAvatarUrl()))
                                Picasso.get()
                                        .load(userModel.getAvatarRes())
                                        .placeholder(R.drawable.ic_profile_empty)
                                        .transform(new CircleTransform())
                                        .into(imProfile1);
                            else
                                Picasso.get()
                                        .load(userModel.getAvatarUrl())
                                        .transform(new CircleTransform())
                                        .placeholder(R.drawable.ic_profile_empty)
                                        .into(imProfile1);
                            tvName1.setText(userModel.getName());
                            tvXP1.setText(userModel.getXP() + "");
                            levelModel = LevelManager.getUserLevelModel(userModel.getXP());
                            imLevel1.setImageResource(levelModel.getLevelBadgeResourceId());
                            tvLevel1.setText(Integer.toString(levelModel.getLevel()));
                            break;
                        case 2:
                            group2.setVisibility(View.VISIBLE);
                            tvSeat2.setVisibility(View.GONE);
                            if (TextUtils.isEmpty(userModel.getAvatarUrl()))
                                Picasso.get()
                                        .load(userModel.getAvatarRes())
                                        .placeholder(R.drawable.ic_profile_empty)
                                        .transform(new CircleTransform())
                                        .into(imProfile2);
                            else
                                Picasso.get()
                                        .load(userModel.getAvatarUrl())
                                        .transform(new CircleTransform())
                                        .placeholder(R.drawable.ic_profile_empty)
                                        .into(imProfile2);
                            tvName2.setText(userModel.getName());
                            tvXP2.setText(userModel.getXP() + "");
                            levelModel = LevelManager.getUserLevelModel(userModel.getXP());
                            imLevel2.setImageResource(levelModel.getLevelBadgeResourceId());
                            tvLevel2.setText(Integer.toString(levelModel.getLevel()));
                            break;
                        case 3:
                            group3.setVisibility(View.VISIBLE);
                            tvSeat3.setVisibility(View.GONE);
                            if (TextUtils.isEmpty(userModel.getAvatarUrl()))
                                Picasso.get()
                                        .load(userModel.getAvatarRes())
                                        .placeholder(R.drawable.ic_profile_empty)
                                        .transform(new CircleTransform())
                                        .into(imProfile3);
                            else
                                Picasso.get()
                                        .load(userModel.getAvatarUrl())
                                        .transform(new CircleTransform())
                                        .placeholder(R.drawable.ic_profile_empty)
                                        .into(imProfile3);
                            tvName3.setText(userModel.getName());
                            tvXP3.setText(userModel.getXP() + "");
                            levelModel = LevelManager.getUserLevelModel(userModel.getXP());
                            imLevel3.setImageResource(levelModel.getLevelBadgeResourceId());
                            tvLevel3.setText(Integer.toString(levelModel.getLevel()));
                            break;
                    }

                }
            }
        }


        // With no properties, only the game mode label is hidden; the other settings keep their
        // layout text and no seat click handlers are attached, so joining is not possible from
        // this draw.
        if (roomModel.getProperties() == null) {
            tvGameMode.setVisibility(View.GONE);
        } else {
            tvGameMode.setVisibility(View.VISIBLE);
            // The server value is compared with enum ordinals, so it must follow GameMode's
            // declaration order; a value matching neither SOLO nor DOUBLE leaves the label's text
            // and background unchanged.
            if (roomPropertiesModel.getGameMode() == GameMode.SOLO.ordinal()) {
                tvGameMode.setText(getString(R.string.game_mode_solo));
                tvGameMode.setBackgroundResource(R.drawable.ic_blue_with_light);

            } else if (roomPropertiesModel.getGameMode() == GameMode.DOUBLE.ordinal()) {
                tvGameMode.setText(getString(R.string.game_mode_double));
                tvGameMode.setBackgroundResource(R.drawable.ic_orange_with_light);
            }

            final String[] items = getResources().getStringArray(R.array.bidding_type);
            // The bidding type is used directly as an index into the bidding_type string array, so
            // it must lie between 0 and the array length minus one.
            tvBiddingType.setText(items[roomPropertiesModel.getBiddingType()]);
            tvHandCount.setText(Integer.toString(roomPropertiesModel.getHandCount()));
            tvHandTime.setText(Integer.toString(roomPropertiesModel.getHandTime()));
            // A minimum level of 0 shows the "no" string; any other value shows the number, for
            // example 5 shows "5".
            if (roomPropertiesModel.getMinLevel() == 0) {
                tvMinLevel.setText(getString(R.string.no));

            } else {
                tvMinLevel.setText(Integer.toString(roomPropertiesModel.getMinLevel()));
            }


            // Handlers go on all four seat buttons, but occupied seats have their buttons set to
            // GONE above and so receive no taps. Each handler passes its fixed seat index as the
            // turn and captures this call's room and properties, so a later setRoom replaces them.
            if (roomModel.getRoomToken() != null) {
                tvSeat0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (joinRoomRequestListener != null) {
                            joinRoomRequestListener.onJoin(roomPropertiesModel.getGameMode(), roomModel.getRoomToken(), 0, roomPropertiesModel.getMinLevel());
                        }
                    }
                });


                tvSeat1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (joinRoomRequestListener != null) {
                            joinRoomRequestListener.onJoin(roomPropertiesModel.getGameMode(), roomModel.getRoomToken(), 1, roomPropertiesModel.getMinLevel());
                        }
                    }
                });

                tvSeat2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (joinRoomRequestListener != null) {
                            joinRoomRequestListener.onJoin(roomPropertiesModel.getGameMode(), roomModel.getRoomToken(), 2, roomPropertiesModel.getMinLevel());
                        }
                    }
                });

                tvSeat3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (joinRoomRequestListener != null) {
                            joinRoomRequestListener.onJoin(roomPropertiesModel.getGameMode(), roomModel.getRoomToken(), 3, roomPropertiesModel.getMinLevel());
                        }
                    }
                });
            }

        }
    }

    @Override
    public int getLayoutId() {
        // The same layout serves this activity; its root with id customDialogMain is resized in
        // onCreate.
        return R.layout.fr_home_room;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status and navigation bars in sticky immersive mode, so they return only
        // briefly after a swipe.
        getWindow()
                .getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);


        // Sizes the root to the width and height the App instance reports rather than to the
        // layout's own size.
        findViewById(R.id.customDialogMain).setLayoutParams(new FrameLayout.LayoutParams(
                ((App) getApplication()).getWidth(),
                ((App) getApplication()).getHeight()
        ));
        Preferences.deleteKey(Preferences.Keys.INVITED_ROOM_TOKEN);
        // Registration order matters: these must be in place before any join is emitted, and
        // onDestroy removes the same instances so a closed screen stops receiving socket events.
        App.getInstance().getSocket().on(Method.ERROR_STATE.getAction(), onErrorListener);
        App.getInstance().getSocket().on(Method.CONNECT_TO_ROOM.getAction(), onJoinRoomListener);
        // Missing extras or a value that is not a RoomModel throws here; the exception is printed,
        // roomModel stays null and no seats are drawn.
        try {
            Bundle b = getIntent().getExtras();
            roomModel = (RoomModel) b.getSerializable("room");

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (roomModel != null) {
            setRoom(roomModel);
        }
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        App.getInstance().getSocket().off(Method.ERROR_STATE.getAction(), onErrorListener);
        App.getInstance().getSocket().off(Method.CONNECT_TO_ROOM.getAction(), onJoinRoomListener);
        super.onDestroy();
    }

    /**
     * Otto delivers GetRoomDetailResponse here after sendRoomDetailRequest; an empty response or
     * one without a room is ignored and the current view stays.
     */
    @Subscribe
    public void onResponse(final GetRoomDetailResponse response) {
        if (response != null && response.getRoom() != null) {
            setRoom(response.getRoom());
        }
    }

    /**
     * Callback used by the seat buttons; turn is the seat index 0 to 3 and minLevel is the room's
     * required level.
     */
    public interface OnJoinRoomRequestListener {

        void onJoin(int gameMode, String roomToken, int turn, int minLevel);
    }

    /**
     * Used when the server reports the room is gone: all seat buttons lose their click handlers
     * and turn gray, so no further join can be sent until setRoom runs again.
     */
    private void updateViewIfRoomNotFound() {
        tvSeat0.setOnClickListener(null);
        tvSeat0.setBackgroundResource(R.drawable.bg_circle_gray);
        tvSeat1.setOnClickListener(null);
        tvSeat1.setBackgroundResource(R.drawable.bg_circle_gray);
        tvSeat2.setOnClickListener(null);
        tvSeat2.setBackgroundResource(R.drawable.bg_circle_gray);
        tvSeat3.setOnClickListener(null);
        tvSeat3.setBackgroundResource(R.drawable.bg_circle_gray);
    }

    /**
     * Error throttle: after one error is handled, further errors within 1500 ms only hide the
     * loading indicator.
     */
    private boolean canShowError = true;
    /**
     * Socket callbacks are moved onto the UI thread with runOnUiThread because they touch views,
     * show toasts and create a Handler.
     */
    private Emitter.Listener onErrorListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    App.infoLog(TAG, "ErrorResponse");
                    ErrorResponse errorResponse = null;
                    try {
                        // The payload is a compressed string decoded with the room token and
                        // parsed to ErrorResponse; any failure is printed and leaves errorResponse
                        // null.
                        String data = ByteUtils.getDecompressedGzipString(args[0].toString(), roomModel.getRoomToken());
                        errorResponse = App.getInstance().getGson().fromJson(data, ErrorResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Loading is hidden before the throttle check, so even a suppressed error
                    // clears the indicator that onJoin showed.
                    onHideLoading();
                    if (!canShowError) return;
                    canShowError = false;
                    if (errorResponse != null) {
                        App.errorLog(TAG, "ErrorResponse " + errorResponse.getStatusCode());
                        // Room full and seat full both refetch the room so the seats redraw with
                        // who is there now; room not found disables all seats instead; other
                        // status codes show nothing.
                        if (errorResponse.getStatusCode() == StatusCodes.ERROR_ROOM_FULL) {
                            sendRoomDetailRequest(roomModel.getRoomToken());
                            showToast(ACRoomDetail.this, getString(R.string.roomFull), Toast.LENGTH_LONG);
                        } else if (errorResponse.getStatusCode() == StatusCodes.ERROR_SEAT_FULL) {
                            sendRoomDetailRequest(roomModel.getRoomToken());
                            showToast(ACRoomDetail.this, getString(R.string.seatFull), Toast.LENGTH_LONG);
                        } else if (errorResponse.getStatusCode() == StatusCodes.ERROR_ROOM_NOT_FOUND) {
                            updateViewIfRoomNotFound();
                            showToast(ACRoomDetail.this, getString(R.string.remove_invite_room_error), Toast.LENGTH_LONG);
                        } else if (errorResponse.getStatusCode() == StatusCodes.ERROR_USER_NOT_MIN_LEVEL) {
                            showToast(ACRoomDetail.this, getString(R.string.roomLevelError), Toast.LENGTH_LONG);
                        }
                    }

                    // The throttle is reopened 1.5 s later even when the payload could not be
                    // parsed, so one bad message cannot block error handling for good.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canShowError = true;
                        }
                    }, 1500);
                }
            });
        }
    };

    /**
     * Guards against handling more than one successful join; it turns false just after a success
     * and the reset scheduled before that turns it true again after 1000 ms.
     */
    private boolean canJoinRoom = true;
    /**
     * Handles the server's answer to CONNECT_TO_ROOM on the UI thread: on success with the current
     * user in the room it opens the game, otherwise it shows roomJoinError.
     */
    private Emitter.Listener onJoinRoomListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    App.infoLog(TAG, "JoinRoomResponse");
                    JoinRoomResponse response = null;
                    try {
                        // Decoded the same way as errors, with the room token; only
                        // JsonSyntaxException is caught here, leaving response null.
                        String data = ByteUtils.getDecompressedGzipString(args[0].toString(), roomModel.getRoomToken());
                        response = App.getInstance().getGson().fromJson(data, JoinRoomResponse.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // The reset is posted before the success check, so for example a success sets
                    // the flag false and any reply in the next second is dropped.
                    if (!canJoinRoom) return;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canJoinRoom = true;
                        }
                    }, 1000);
                    // All three must hold: a parsed response, a room in it, and a SUCCESS status;
                    // anything else ends in the generic join error toast.
                    if (response != null && response.getRoom() != null && response.getStatusCode() == StatusCodes.SUCCESS) {
                        RoomModel roomModel = response.getRoom();
                        UserModel me = null;
                        // The current user is found by matching the stored user id against each
                        // seated user's id, taking the first match.
                        for (int i = 0; i < response.getRoom().getUsers().size(); i++) {
                            if (App.getInstance().getCurrentUserId().equals(response.getRoom().getUsers().get(i).getUserId())) {
                                me = response.getRoom().getUsers().get(i);
                                break;
                            }
                        }
                        // This local room shadows the field, so the game receives the room from
                        // the server reply with the user's assigned seat.
                        if (me != null && roomModel != null) {
                            canJoinRoom = false;
                            App.infoLog(TAG, "JoinRoomResponse " + me.getName() + " " + me.getUserId() + " " + me.getTurn());
                            onHideLoading();
                            // Passes the room, the user's name, turn and model to ACGame, then
                            // finishes this screen so the back stack does not return to the seat
                            // list.
                            Intent intent = new Intent(ACRoomDetail.this, ACGame.class);
                            intent.putExtra("room", roomModel);
                            intent.putExtra("name", me.getName());
                            intent.putExtra("turn", me.getTurn());
                            intent.putExtra("me", me);
                            startActivityForResult(intent, GAME_PAGE);
                            ACRoomDetail.this.finish();
                        } else {
                            onHideLoading();
                            showToast(ACRoomDetail.this, getString(R.string.roomJoinError), Toast.LENGTH_LONG);
                        }
                    } else {
                        onHideLoading();
                        showToast(ACRoomDetail.this, getString(R.string.roomJoinError), Toast.LENGTH_LONG);
                    }
                }
            });
        }
    };

}
