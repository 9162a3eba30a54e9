/*
 * Lobby screen for the game: it lists open rooms from the server, filters them by game mode, flags
 * rooms that hold a friend, and lets the user join a room, join a random room or create one. List,
 * user and room-detail requests answer as @Subscribe bus events. Joining runs over the shared App
 * socket, whose CONNECT_TO_ROOM and ERROR_STATE listeners are added in onCreate, removed while the
 * room-detail screen is open and added back when it returns. A successful join starts ACGame for a
 * result, and every returning result reloads the rooms and, a second later, the user's details.
 * Two native ads are loaded and handed to the room adapter once it has rows.
 */
package com.fenvenor.spadesonline.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.adapter.RecyclerRoomAdapter;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseActivity;
import com.fenvenor.spadesonline.dialog.DGAchievementProgress;
import com.fenvenor.spadesonline.dialog.DGAlert;
import com.fenvenor.spadesonline.dialog.DGCreateRoom;
import com.fenvenor.spadesonline.network.BaseResponse;
import com.fenvenor.spadesonline.network.Method;
import com.fenvenor.spadesonline.network.ServiceMethod;
import com.fenvenor.spadesonline.network.model.AchievementModel;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.network.model.GameMode;
import com.fenvenor.spadesonline.network.model.RawUserModel;
import com.fenvenor.spadesonline.network.model.RoomModel;
import com.fenvenor.spadesonline.network.model.RoomPropertiesModel;
import com.fenvenor.spadesonline.network.model.RoomStateModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.network.request.CreateRoomRequest;
import com.fenvenor.spadesonline.network.request.GetAllRoomRequest;
import com.fenvenor.spadesonline.network.request.GetRoomDetailRequest;
import com.fenvenor.spadesonline.network.request.GetUserDetailRequest;
import com.fenvenor.spadesonline.network.request.IncrementXpRequest;
import com.fenvenor.spadesonline.network.response.AchievementResponse;
import com.fenvenor.spadesonline.network.response.ConnectResponse;
import com.fenvenor.spadesonline.network.response.ConnectionErrorResponse;
import com.fenvenor.spadesonline.network.response.DisconnectResponse;
import com.fenvenor.spadesonline.network.response.ErrorResponse;
import com.fenvenor.spadesonline.network.response.GetAllRoomResponse;
import com.fenvenor.spadesonline.network.response.GetRoomDetailResponse;
import com.fenvenor.spadesonline.network.response.GetRoomResponse;
import com.fenvenor.spadesonline.network.response.GetUserDetailResponse;
import com.fenvenor.spadesonline.network.response.JoinRoomResponse;
import com.fenvenor.spadesonline.network.response.StatusCodes;
import com.fenvenor.spadesonline.ui.game.ACGame;
import com.fenvenor.spadesonline.ui.game.BaseSpadesGame;
import com.fenvenor.spadesonline.ui.game.view.UnlockAchievementView;
import com.fenvenor.spadesonline.ui.home.ACRoomDetail;
import com.fenvenor.spadesonline.ui.profile.FRAchievements;
import com.fenvenor.spadesonline.util.AdPreferences;
import com.fenvenor.spadesonline.util.ByteUtils;
import com.fenvenor.spadesonline.util.Event;
import com.fenvenor.spadesonline.util.FontType;
import com.fenvenor.spadesonline.util.NotificationType;
import com.fenvenor.spadesonline.util.Preferences;
import com.fenvenor.spadesonline.util.Utils;
import com.fenvenor.spadesonline.util.view.NotificationView;
import com.fenvenor.spadesonline.util.view.TextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;

import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

/**
 * Implements OnRefreshListener itself so the swipe gesture reaches onRefresh. enqueue, emit,
 * showToast, the loading overlay and activeRequests are inherited from BaseActivity.
 */
public class ACRooms extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rvRooms)
    RecyclerView rvRooms;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.btnSingle)
    com.fenvenor.spadesonline.util.view.Button btnSingle;
    @BindView(R.id.btnTrump)
    com.fenvenor.spadesonline.util.view.Button btnTrump;
    @BindView(R.id.btnAllGame)
    com.fenvenor.spadesonline.util.view.Button btnAllGame;
    @BindView(R.id.itemRoomListHeaderTypeOne)
    View itemRoomListHeaderTypeOne;
    @BindView(R.id.itemRoomListHeaderTypeTwo)
    View itemRoomListHeaderTypeTwo;
    /**
     * Cleared by each non-tournament ConnectResponse and set by a ConnectionErrorResponse, so it
     * records whether an error arrived since the last connect.
     */
    boolean connectionErrorReported = false;
    /**
     * Header variant chosen in onCreate. The count labels and the random and create buttons are
     * looked up inside it, and it slides away with them while the list is dragged.
     */
    private View itemRoomListHeader;
    private TextView tvOnlineUserCount;
    private TextView tvOnlineRoomCount;
    private com.fenvenor.spadesonline.util.view.Button btnRandom;
    private com.fenvenor.spadesonline.util.view.Button btnCreateRoom;
    /**
     * Starts true, so joins are allowed before any connect event arrives. Only a
     * DisconnectResponse clears it, and join, random and create then show a no-connection toast
     * instead of sending anything.
     */
    private boolean isConnected = true;
    /**
     * Lets only the first ConnectResponse reload the room list. It is never set back to true, so
     * later reconnects only show the toast.
     */
    private boolean canRequest = true;
    private RecyclerRoomAdapter recyclerRoomAdapter;
    /**
     * Last unfiltered list from GetAllRoomResponse, after the friend reordering. filterAndSetRoom
     * always filters from this list, so switching tabs never needs a new request.
     */
    private List<RoomModel> rooms;
    /**
     * Null until the first room list arrives or a tab is tapped; the room list handler then
     * defaults it to ALL. It is also passed to the create-room dialog.
     */
    private GameMode filter;
    /**
     * Kept so createNewRoom can dismiss the dialog once its confirm callback fires.
     */
    private DGCreateRoom dgCreateRoom;
    /**
     * Request codes for startActivityForResult. onActivityResult branches on them for the game
     * screen, the room detail screen and the store page opened from the rate prompt.
     */
    public static final int GAME_PAGE = 9000;
    public static final int ROOM_DETAIL = 9001;
    public static final int FROM_APP_RATE = 8999;

    /**
     * Kept so onDestroy can detach it from the adapter and destroy it; it is destroyed and replaced
     * each time a new AdMob ad loads.
     */
    private NativeAd admobNativeAppInstallAd;
    private com.facebook.ads.NativeAd facebookNativeAd;

    /**
     * Stops onJoinRoomListener from opening a second ACGame for a repeated join reply. It is
     * cleared on a successful join and set back one second after a reply is accepted.
     */
    private boolean canJoinRoom = true;
    /**
     * Two-second tap debounce shared by room-card joins and the random button. A tap on either
     * within two seconds of the last accepted tap is ignored.
     */
    private boolean isCanJoinRoomClicked = false;

    /**
     * Called by RecyclerRoomAdapter when a room card is tapped. turn becomes the user's seat in
     * the request, and level must not exceed the current user's level.
     */
    private RecyclerRoomAdapter.OnJoinRoomRequestListener onJoinRoomRequestListener = new RecyclerRoomAdapter.OnJoinRoomRequestListener() {

        @Override
        public void onJoin(int gameMode, String roomToken, int turn, int level) {

            // The debounce runs before any other check, so even a rejected tap (no user, no
            // network, level too high) blocks further taps for two seconds.
            if (isCanJoinRoomClicked) {
                return;
            } else {
                isCanJoinRoomClicked = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isCanJoinRoomClicked = false;
                    }
                }, 2000);
            }

            if (App.getInstance().getCurrentUser() == null) {
                showToast(ACRooms.this, getString(R.string.roomJoinError), Toast.LENGTH_LONG);
                return;
            }

            if (!Utils.checkConnection(ACRooms.this)) {
                showToast(ACRooms.this, getString(R.string.checkConnection), Toast.LENGTH_LONG);
                return;
            }

            // Example: a room level of 5 against a user at level 3 shows the level toast, while a
            // user at level 5 or higher passes.
            if (level > App.getInstance().getCurrentUser().getLevel().getLevel()) {
                showToast(ACRooms.this, getString(R.string.roomLevelError), Toast.LENGTH_LONG);
                return;
            }

            // The seat and chat preference are written onto the shared current-user object itself
            // before it is wrapped in the room state. The reply is handled in onJoinRoomListener,
            // and the loading overlay is hidden there, in onErrorListener or on disconnect.
            if (isConnected) {
                onShowLoading();
                UserModel user = App.getInstance().getCurrentUser();
                user.setTurn(turn);
                user.setChatEnable(Preferences.getBoolean(Preferences.Keys.CHAT_ENABLE, true));
                App.infoLog(TAG, "JoinRoomResponse " + user.getName() + " " + user.getUserId() + " " + user.getTurn());
                RoomStateModel roomState = new RoomStateModel();
                roomState.setUser(user);
                roomState.setRoomToken(roomToken);
                emit(Method.CONNECT_TO_ROOM, roomState);
            } else {
                showToast(ACRooms.this, getString(R.string.noConnection), Toast.LENGTH_LONG);
            }
        }
    };


    /**
     * Socket.IO callbacks run on the client's own thread, so all work is posted with runOnUiThread
     * before it touches views or starts activities.
     */
    private Emitter.Listener onJoinRoomListener = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {

            ACRooms.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    App.infoLog(TAG, "JoinRoomResponse");

                    JoinRoomResponse joinRoomResponse = null;

                    try {

                        // The first socket argument goes through
                        // ByteUtils.getDecompressedGzipString and is then parsed with Gson. Only
                        // JsonSyntaxException is caught; it leaves joinRoomResponse null, which
                        // falls through to the join-error toast.
                        joinRoomResponse = App.getInstance().getGson().fromJson(ByteUtils.getDecompressedGzipString(args[0].toString(), null), JoinRoomResponse.class);

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    // Checked after parsing but before the loading overlay is hidden, so an
                    // ignored repeat reply leaves the UI as it is.
                    if (!canJoinRoom) {
                        return;
                    }

                    // The reset is posted before canJoinRoom is cleared below, so it lifts the
                    // block one second later. Example: a reply at 0 ms opens the game, a repeat at
                    // 400 ms returns early, and one at 1200 ms would be handled again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canJoinRoom = true;
                        }
                    }, 1000);

                    UserModel me = null;

                    if (joinRoomResponse != null) {
                        if (joinRoomResponse.getRoom() != null && joinRoomResponse.getStatusCode() == StatusCodes.SUCCESS) {

                            RoomModel room = joinRoomResponse.getRoom();

                            // The user's own entry is found by matching getCurrentUserId against
                            // each room user. The seat and name sent to the game therefore come
                            // from the server's copy, not from the request.
                            for (int i = 0; i < joinRoomResponse.getRoom().getUsers().size(); i++) {

                                if (App.getInstance().getCurrentUserId().equals(joinRoomResponse.getRoom().getUsers().get(i).getUserId())) {
                                    me = joinRoomResponse.getRoom().getUsers().get(i);
                                    break;
                                }
                            }

                            // room was already checked non-null above, so this branch depends on
                            // the current user being in the returned room's user list.
                            if (me != null && room != null) {

                                canJoinRoom = false;

                                App.infoLog(TAG, "JoinRoomResponse " + me.getName() + " " + me.getUserId() + " " + me.getTurn());
                                Intent intent = new Intent(ACRooms.this, ACGame.class);
                                intent.putExtra("room", room);
                                intent.putExtra("name", me.getName());
                                intent.putExtra("turn", me.getTurn());
                                intent.putExtra("me", me);
                                // ACGame's result returns to onActivityResult with GAME_PAGE. That
                                // path may show an achievement or rate popup and always reloads
                                // the rooms.
                                startActivityForResult(intent, GAME_PAGE);

                                onHideLoading();

                            } else {
                                onHideLoading();
                                showToast(ACRooms.this, getString(R.string.roomJoinError), Toast.LENGTH_LONG);
                            }
                        } else {
                            onHideLoading();
                            showToast(ACRooms.this, getString(R.string.roomJoinError), Toast.LENGTH_LONG);
                        }
                    } else {
                        onHideLoading();
                        showToast(ACRooms.this, getString(R.string.roomJoinError), Toast.LENGTH_LONG);
                    }
                }
            });
        }
    };

    /**
     * Throttle for onErrorListener: after one error toast, further socket errors within 1.5
     * seconds still stop the spinners but show nothing.
     */
    private boolean canShowError = true;
    private Emitter.Listener onErrorListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            ACRooms.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    App.infoLog(TAG, "ErrorResponse");

                    ErrorResponse errorResponse = null;

                    try {
                        errorResponse = App.getInstance().getGson().fromJson(ByteUtils.getDecompressedGzipString(args[0].toString(), null), ErrorResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The spinners are cleared before the throttle check, so every error, even a
                    // suppressed one, ends a pending join or refresh.
                    swipeRefresh.setRefreshing(false);
                    onHideLoading();

                    if (!canShowError) {
                        return;
                    }

                    canShowError = false;

                    // Full room, full seat and removed room reload the list because the card that
                    // was tapped is stale. A level error only shows a toast. Other status codes or
                    // an unparsable payload show nothing but still lock the throttle.
                    if (errorResponse != null) {
                        App.errorLog(TAG, "ErrorResponse " + errorResponse.getStatusCode());

                        if (errorResponse.getStatusCode() == StatusCodes.ERROR_ROOM_FULL) {
                            showToast(ACRooms.this, getString(R.string.roomFull), Toast.LENGTH_LONG);
                            swipeRefresh.setRefreshing(true);
                            getRooms();
                        } else if (errorResponse.getStatusCode() == StatusCodes.ERROR_SEAT_FULL) {
                            showToast(ACRooms.this, getString(R.string.seatFull), Toast.LENGTH_LONG);
                            swipeRefresh.setRefreshing(true);
                            getRooms();
                        } else if (errorResponse.getStatusCode() == StatusCodes.ERROR_ROOM_NOT_FOUND) {
                            showToast(ACRooms.this, getString(R.string.roomRemoved), Toast.LENGTH_LONG);
                            swipeRefresh.setRefreshing(true);
                            getRooms();
                        } else if (errorResponse.getStatusCode() == StatusCodes.ERROR_USER_NOT_MIN_LEVEL) {
                            showToast(ACRooms.this, getString(R.string.roomLevelError), Toast.LENGTH_LONG);
                        }
                    }

                    // Posted after every error that passes the throttle, whatever its status.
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

    @Override
    public void finish() {
        // Always reports RESULT_OK with an empty intent to the caller, whatever path closes the
        // screen.
        setResult(RESULT_OK, new Intent());
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every returning screen, so the lobby window never keeps the screen on
        // afterwards.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (requestCode == GAME_PAGE) {

            // A fresh AdMob native ad is requested after each game. When it loads it replaces
            // admobNativeAppInstallAd and is pushed to the adapter.
            requestAdmobNativeAd();

            if (data != null) {

                Bundle extras = data.getExtras();
                if (extras != null) {
                    // Priority: a newly unlocked achievement is shown first, and a progress
                    // achievement only if there is none. The rate prompt can appear only when
                    // neither is present or when there are no extras or no data, so at most one
                    // popup follows a game.
                    AchievementModel achievement = (AchievementModel) extras.getSerializable("achievementModel");
                    if (achievement != null) {
                        UnlockAchievementView unlockAchievementView = new UnlockAchievementView(this);
                        unlockAchievementView.show(achievement);
                    } else {
                        AchievementModel progressAchievementModel = (AchievementModel) extras.getSerializable("progressAchievementModel");
                        if (progressAchievementModel != null) {
                            // Missing text is filled from the FRAchievements arrays indexed by the
                            // achievement id. Example: id 3 takes titles[3], contents[3] and entry
                            // 3 of R.array.achievement_active, with 0 as the drawable if that
                            // entry has no resource.
                            if (TextUtils.isEmpty(progressAchievementModel.getTitle())) {
                                progressAchievementModel.setTitle(FRAchievements.titles[progressAchievementModel.getId()]);
                            }
                            if (TextUtils.isEmpty(progressAchievementModel.getSubtitle())) {
                                progressAchievementModel.setSubtitle(FRAchievements.contents[progressAchievementModel.getId()]);
                            }
                            TypedArray active_array = getResources().obtainTypedArray(R.array.achievement_active);
                            progressAchievementModel.setDrawableActiveId(active_array.getResourceId(progressAchievementModel.getId(), 0));
                            active_array.recycle();

                            try {
                                DGAchievementProgress dgAchievementProgress = new DGAchievementProgress(this, progressAchievementModel);
                                dgAchievementProgress.show();

                                // Set only after show() returns without an exception, so a dialog
                                // that fails to show does not mark the progress popup as shown.
                                App.getInstance().setProgressAchievementPopupShown(true);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            showRateAppPopupIfPossible();
                        }
                    }
                } else {
                    showRateAppPopupIfPossible();
                }

            } else {
                showRateAppPopupIfPossible();
            }


        } else if (requestCode == FROM_APP_RATE) {

            // Return from the store page opened by the rate prompt shows the reward toast. The XP
            // itself is requested separately by the prompt's yes handler.
            showToast(ACRooms.this, getString(R.string.youWon200Xp), Toast.LENGTH_SHORT);

        } else if (requestCode == ROOM_DETAIL) {

            // Restores the socket listeners that onResponse(GetRoomDetailResponse) removed before
            // opening the room detail screen; without this, lobby joins would get no reply
            // handling.
            App.getInstance().getSocket().on(Method.ERROR_STATE.getAction(), onErrorListener);
            App.getInstance().getSocket().on(Method.CONNECT_TO_ROOM.getAction(), onJoinRoomListener);
        }

        // Runs for every request code, including ones not listed, so any returning screen reloads
        // the list.
        swipeRefresh.setRefreshing(true);
        getRooms();

        // The user-detail refresh waits one second. Its response replaces the App user in
        // onResponse(GetUserDetailResponse).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GetUserDetailRequest getUserDetailRequest = new GetUserDetailRequest();
                getUserDetailRequest.setAsync(true);
                getUserDetailRequest.setUser(App.getInstance().getCurrentUser());
                enqueue(getUserDetailRequest);
            }
        }, 1000);
    }

    private void showRateAppPopupIfPossible() {
        // Shown at most once, because the flag is saved before the dialog opens, so a failed show
        // or a No answer never brings it back. It also needs more than 8 recorded app starts: 8 is
        // rejected and 9 passes.
        if (!AdPreferences.getIsRewardedRatePopupShown(this) && AdPreferences.getAppStartCount(this) > 8) {
            AdPreferences.setIsRewardedRatePopupShown(this, true);

            Dialog dgRate = new DGAlert(this, getString(R.string.win200Xp), getString(R.string.rate200XpWinMessage), new DGAlert.OnPositiveButtonListener() {
                @Override
                public void click() {

                    // The store opens first, and the 200 XP request follows 500 ms later whether
                    // or not the user rates. The FROM_APP_RATE result later shows the reward
                    // toast.
                    openPlayStoreWithResult();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            IncrementXpRequest incrementXpRequest = new IncrementXpRequest();
                            incrementXpRequest.setAsync(true);
                            incrementXpRequest.setUserId(App.getInstance().getCurrentUserId());
                            incrementXpRequest.setXp(200);
                            enqueue(incrementXpRequest);
                        }
                    }, 500);

                }
            }, getString(R.string.yes), new DGAlert.OnNegativeButtonListener() {
                @Override
                public void click() {
                }
            }, getString(R.string.no));

            try {
                dgRate.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openPlayStoreWithResult() {
        if (getPackageName() != null) {
            final String appPackageName = getPackageName();
            try {
                // Tries the store app's market scheme first. If no activity handles it, the same
                // package id is opened as a web store page. Both use FROM_APP_RATE so the return
                // is recognised.
                ACRooms.this.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), FROM_APP_RATE);
            } catch (android.content.ActivityNotFoundException anfe) {
                ACRooms.this.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), FROM_APP_RATE);
            }
        }
    }

    @OnClick(R.id.btnSingle)
    public void onClickedSingle() {
        // Each tab restyles the buttons and then re-filters the cached list without a network
        // call.
        setSelectedStateGame(btnSingle);
        filterAndSetRoom(GameMode.SOLO);
    }

    @OnClick(R.id.btnTrump)
    public void onClickedTrump() {
        setSelectedStateGame(btnTrump);
        filterAndSetRoom(GameMode.DOUBLE);
    }

    @OnClick(R.id.btnAllGame)
    public void onClickedAllGame() {
        setSelectedStateGame(btnAllGame);
        filterAndSetRoom(GameMode.ALL);
    }

    /**
     * All three buttons are reset to the unselected style before the chosen one is highlighted, so
     * exactly one tab looks selected.
     */
    private void setSelectedStateGame(com.fenvenor.spadesonline.util.view.Button selectedButton) {
        btnAllGame.setBackgroundResource(R.drawable.bg_rectangle_unselected);
        btnAllGame.setTextAppearance(R.style.TextSmall, FontType.BOLD);
        btnSingle.setBackgroundResource(R.drawable.bg_rectangle_unselected);
        btnSingle.setTextAppearance(R.style.TextSmall, FontType.BOLD);
        btnTrump.setBackgroundResource(R.drawable.bg_rectangle_unselected);
        btnTrump.setTextAppearance(R.style.TextSmall, FontType.BOLD);

        selectedButton.setBackgroundResource(R.drawable.bg_rectangle_selected);
        selectedButton.setTextAppearance(R.style.TextSmall_Bold_Orange, FontType.BOLD);
    }

    /**
     * Stores the filter so later room lists reuse it. ALL passes the cached list through
     * unchanged, even null. Other modes keep only rooms whose properties' gameMode integer equals
     * the enum ordinal, so GameMode's declaration order must match the server's numbering. Rooms
     * without properties are left out of filtered views but stay under ALL.
     */
    private void filterAndSetRoom(GameMode filter) {
        this.filter = filter;
        if (filter == GameMode.ALL) {
            recyclerRoomAdapter.setData(rooms);
        } else {
            List<RoomModel> temp = new ArrayList<>();
            // A tab tapped before the first room list arrives iterates an empty list and shows no
            // rooms.
            if (rooms == null) {
                rooms = new ArrayList<>();
            }
            for (RoomModel room : rooms) {
                if (room.getProperties() != null) {
                    if (room.getProperties().getGameMode() == filter.ordinal()) {
                        temp.add(room);
                    }
                }
            }
            recyclerRoomAdapter.setData(temp);
        }
    }

    @OnClick(R.id.btnRandom)
    public void onClickedRandom() {

        if (isCanJoinRoomClicked) {
            return;
        } else {
            isCanJoinRoomClicked = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isCanJoinRoomClicked = false;
                }
            }, 2000);
        }

        // Unlike a room-card join, there is no level check and no seat is set here. The user's
        // current turn is sent as it is, and the mode is always ALL, whatever tab is selected.
        if (!Utils.checkConnection(ACRooms.this)) {
            showToast(ACRooms.this, getString(R.string.checkConnection), Toast.LENGTH_LONG);
            return;
        }

        if (isConnected) {
            UserModel user = App.getInstance().getCurrentUser();
            if (user != null) {
                onShowLoading();
                App.infoLog(TAG, "JoinRoomResponse " + user.getName() + " " + user.getUserId() + " " + user.getTurn());
                RoomStateModel roomState = new RoomStateModel();
                roomState.setUser(user);
                roomState.setGameMode(GameMode.ALL.ordinal());
                emit(Method.CONNECT_TO_RANDOM_ROOM, roomState);
            } else {
                showToast(ACRooms.this, getString(R.string.roomJoinError), Toast.LENGTH_LONG);
            }
        } else {
            showToast(ACRooms.this, getString(R.string.noConnection), Toast.LENGTH_LONG);
        }
    }

    @OnClick(R.id.btnCreateRoom)
    public void onClickedCreateRoom() {

        // Without a loaded user and level the button does nothing. The level is handed to the
        // dialog along with the current filter.
        if (App.getInstance().getCurrentUser() != null && App.getInstance().getCurrentUser().getLevel() != null) {
            dgCreateRoom = new DGCreateRoom(this, App.getInstance().getCurrentUser().getLevel(), new DGCreateRoom.OnNewRoomCreateListener() {

                @Override
                public void clicked(int gameMode, int handCount, int biddingType, boolean blindNil, int minLevel, int handTime) {
                    // The connectivity check runs at confirm time, after the user has filled in
                    // the dialog, and on failure the dialog stays open.
                    if (!Utils.checkConnection(ACRooms.this)) {
                        showToast(ACRooms.this, getString(R.string.checkConnection), Toast.LENGTH_LONG);
                        return;
                    }
                    createNewRoom(gameMode, handCount, biddingType, blindNil, minLevel, handTime);
                }

            }, filter, false);
            try {
                dgCreateRoom.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void createNewRoom(int gameMode, int handCount, int biddingType, boolean blindNil, int minLevel, int handTime) {

        // Dismissed before the connection flag is checked, so the dialog closes even when the
        // toast reports no connection.
        if (dgCreateRoom != null) {
            dgCreateRoom.dismiss();
        }

        if (isConnected) {
            CreateRoomRequest createRoomRequest = new CreateRoomRequest();
            RoomPropertiesModel properties = new RoomPropertiesModel();
            properties.setGameMode(gameMode);
            properties.setHandCount(handCount);
            properties.setHandTime(handTime);
            properties.setBiddingType(biddingType);
            properties.setBlindNil(blindNil);
            // Room version 1 and four seats are fixed; only the dialog's choices vary.
            properties.setRoomVersion(1);
            properties.setMinLevel(minLevel);

            createRoomRequest.properties = properties;
            createRoomRequest.maxUserCount = BaseSpadesGame.TOTAL_PLAYER_COUNT;
            createRoomRequest.ownerUser = App.getInstance().getCurrentUser();
            // The token is the device clock in milliseconds converted to a decimal string.
            createRoomRequest.roomToken = System.currentTimeMillis() + "";
            // The only request here with async explicitly set to false. Its failures reach
            // onFailure as CREATE_ROOM and show the create-error toast.
            createRoomRequest.setAsync(false);
            enqueue(createRoomRequest);
        } else {
            showToast(ACRooms.this, getString(R.string.noConnection), Toast.LENGTH_LONG);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_rooms;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Header type two is used and type one hidden. Every header lookup below goes through
        // itemRoomListHeader, so switching variants means changing only this assignment and the
        // two visibilities.
        itemRoomListHeader = itemRoomListHeaderTypeTwo;
        itemRoomListHeaderTypeOne.setVisibility(View.GONE);
        itemRoomListHeaderTypeTwo.setVisibility(View.VISIBLE);

        tvOnlineUserCount = itemRoomListHeader.findViewById(R.id.tvOnlineUserCount);
        tvOnlineRoomCount = itemRoomListHeader.findViewById(R.id.tvOnlineRoomCount);
        btnRandom = itemRoomListHeader.findViewById(R.id.btnRandom);
        btnRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickedRandom();
            }
        });
        btnCreateRoom = itemRoomListHeader.findViewById(R.id.btnCreateRoom);
        btnCreateRoom.setVisibility(View.VISIBLE);
        btnCreateRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickedCreateRoom();
            }
        });

        // Registered once here. onDestroy removes these same listener instances, and the
        // room-detail path removes and re-adds them around its screen.
        App.getInstance().getSocket().on(Method.ERROR_STATE.getAction(), onErrorListener);
        App.getInstance().getSocket().on(Method.CONNECT_TO_ROOM.getAction(), onJoinRoomListener);

        App.infoLog(TAG, "Socket Listeners on");

        swipeRefresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.orange));
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.black), getResources().getColor(R.color.blue), getResources().getColor(R.color.green));
        // The spinner starts on for the initial load below. It is stopped by the room list
        // response or by a GET_ALL_ROOM failure.
        swipeRefresh.setRefreshing(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });

        setSelectedStateGame(btnAllGame);

        // Two-column vertical grid of room cards.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        rvRooms.setLayoutManager(gridLayoutManager);
        recyclerRoomAdapter = new RecyclerRoomAdapter(this, onJoinRoomRequestListener);
        rvRooms.setAdapter(recyclerRoomAdapter);
        // Replaces the empty listener set above, since the layout keeps a single refresh listener,
        // so pulls reach onRefresh and reload the rooms.
        swipeRefresh.setOnRefreshListener(this);

        rvRooms.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private boolean isAnimated = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On the first drag the header and its two buttons slide up by 100 dp. isAnimated
                // prevents the animation from repeating within the same scroll.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (!isAnimated) {
                        btnRandom.animate().translationY(-Utils.dp2px(getResources(), 100)).start();
                        btnCreateRoom.animate().translationY(-Utils.dp2px(getResources(), 100)).start();
                        itemRoomListHeader.animate().translationY(-Utils.dp2px(getResources(), 100)).start();
                        isAnimated = true;
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isAnimated) {
                        btnRandom.animate().translationY(Utils.dp2px(getResources(), 0)).setStartDelay(200);
                        btnCreateRoom.animate().translationY(Utils.dp2px(getResources(), 0)).setStartDelay(200);
                        itemRoomListHeader.animate().translationY(Utils.dp2px(getResources(), 0)).setStartDelay(200);
                        isAnimated = false;
                    }
                }
            }
        });

        // The initial list request is not marked async, unlike getRooms. Its response is handled
        // by onResponse(GetAllRoomResponse).
        GetAllRoomRequest getAllRoomRequest = new GetAllRoomRequest();
        enqueue(getAllRoomRequest);
        requestNewFacebookNativeAd();
        requestAdmobNativeAd();
    }

    @Override
    protected void onDestroy() {
        // Removed with the same instances passed to on(), because the App socket outlives this
        // activity and would otherwise keep calling into it.
        App.getInstance().getSocket().off(Method.ERROR_STATE.getAction(), onErrorListener);
        App.getInstance().getSocket().off(Method.CONNECT_TO_ROOM.getAction(), onJoinRoomListener);
        super.onDestroy();
        if (facebookNativeAd != null) {
            facebookNativeAd.destroy();
        }

        // The ad row is cleared from the adapter before the AdMob ad is destroyed, so the list
        // does not bind a destroyed ad.
        if (admobNativeAppInstallAd != null) {
            if (recyclerRoomAdapter != null) {
                recyclerRoomAdapter.setNativeAppInstallAd(null);
                recyclerRoomAdapter.clearArrayFromAdsRow("0");
            }
            admobNativeAppInstallAd.destroy();
            admobNativeAppInstallAd = null;
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {

        // activeRequests maps each foreground call to its ServiceMethod so failures can be told
        // apart; it is read before super.onFailure drops the call. Other methods get only the
        // base handling.
        final ServiceMethod method = activeRequests.get(call);

        super.onFailure(call, t);

        if (method == ServiceMethod.GET_ALL_ROOM) {
            swipeRefresh.setRefreshing(false);
        } else if (method == ServiceMethod.CREATE_ROOM) {
            showToast(ACRooms.this, getString(R.string.roomCreateError), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onRefresh() {
        getRooms();
    }

    @Subscribe
    public void onEventReceived(ConnectResponse connectResponse) {

        // Tournament-flagged events are ignored, as in the disconnect and error handlers below.
        if (connectResponse.isTournament()) {
            return;
        }

        App.infoLog(TAG, "ConnectResponse");
        connectionErrorReported = false;
        isConnected = true;
        showToast(ACRooms.this, getString(R.string.connected), Toast.LENGTH_SHORT);
        // Only the first connect reloads the list; see canRequest.
        if (canRequest) {
            canRequest = false;
            swipeRefresh.setRefreshing(true);
            getRooms();
        }
    }

    @Subscribe
    public void onEventReceived(DisconnectResponse disconnectResponse) {

        if (disconnectResponse.isTournament()) {
            return;
        }

        App.infoLog(TAG, "DisconnectResponse");
        // Hides the loading overlay so a join in progress does not stay blocked after the
        // connection drops.
        onHideLoading();
        isConnected = false;
        showToast(ACRooms.this, getString(R.string.disconnect), Toast.LENGTH_LONG);
    }

    @Subscribe
    public void onEventReceived(ConnectionErrorResponse connectionErrorResponse) {

        if (connectionErrorResponse.isTournament()) {
            return;
        }

        App.infoLog(TAG, "ConnectionErrorResponse");
        if (!connectionErrorReported) {
            connectionErrorReported = true;
        }
    }

    @Subscribe
    public void onResponse(GetAllRoomResponse getAllRoomResponse) {

        App.infoLog(TAG, "GetAllRoomResponse");

        // The counts come from the server's totals, not from the size of the returned list.
        tvOnlineUserCount.setText(Integer.toString(getAllRoomResponse.getOnlineUserCount()));
        tvOnlineRoomCount.setText(Integer.toString(getAllRoomResponse.getRoomCount()));
        swipeRefresh.setRefreshing(false);
        // The server list becomes the cache and is changed in place below by the friend flags and
        // the reordering.
        rooms = getAllRoomResponse.getRooms();

        List<BaseUserModel> friends = App.getInstance().getFriends();
        boolean hasYourFriends = false;
        boolean isYourFriendHere = false;

        // For each room, every friend is compared with every room user by user id, and the room is
        // flagged at the first match.
        if (friends != null && friends.size() > 0) {

            RawUserModel friend;

            if (rooms != null && rooms.size() > 0) {

                for (int i = 0; i < rooms.size(); i++) {

                    ArrayList<UserModel> roomUsers = rooms.get(i).getUsers();

                    // Reset for each room so one room's match does not carry over to the next.
                    isYourFriendHere = false;

                    if (roomUsers != null && roomUsers.size() > 0) {

                        for (int j = 0; j < friends.size(); j++) {

                            friend = friends.get(j);

                            for (int k = 0; k < roomUsers.size(); k++) {

                                if (roomUsers.get(k).getUserId().equals(friend.getUserId())) {

                                    hasYourFriends = true;
                                    isYourFriendHere = true;
                                    break;
                                }
                            }

                            if (isYourFriendHere) {
                                break;
                            }
                        }
                    }

                    // Every room is set explicitly, false included.
                    rooms.get(i).setYourFriendHere(isYourFriendHere);
                }

                // Move rooms with a friend and a free seat to the front
                if (hasYourFriends) {
                    // Each qualifying room is swapped into index 0 in turn, so the last qualifying
                    // room ends up first. Example: [A, B, C] with B and C qualifying becomes [B,
                    // A, C] at i=1, then [C, A, B] at i=2. A room qualifies only when it has a
                    // friend and fewer users than its maximum.
                    for (int i = 0; i < rooms.size(); i++) {
                        RoomModel temp = rooms.get(i);
                        if ((temp.isYourFriendHere() && temp.getUsers().size() < temp.getMaxUserCount())) {
                            Collections.swap(rooms, 0, i);
                        }
                    }
                }
            }
        }

        // A fresh screen shows all modes, and a chosen tab is kept across reloads.
        if (filter == null) {
            filter = GameMode.ALL;
        }
        filterAndSetRoom(filter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A saved invite token is used once: the key is deleted before the detail request, so a
        // later resume does not reopen it.
        if (isActivityOpen()) {
            String roomToken = Preferences.getString(Preferences.Keys.INVITED_ROOM_TOKEN);

            if (!TextUtils.isEmpty(roomToken)) {
                Preferences.deleteKey(Preferences.Keys.INVITED_ROOM_TOKEN);
                sendRoomDetailRequest(roomToken);
            }
        }

    }

    @Subscribe
    public void onResponse(GetRoomResponse getRoomResponse) {
        App.infoLog(TAG, "GetRoomResponse");
        if (getRoomResponse != null && getRoomResponse.getRoom() != null) {
            UserModel user = App.getInstance().getCurrentUser();
            if (user != null) {
                // Seat 0 is requested with the saved chat preference, and the join goes through
                // the same CONNECT_TO_ROOM reply path as a card tap.
                user.setTurn(0);
                user.setChatEnable(Preferences.getBoolean(Preferences.Keys.CHAT_ENABLE, true));
                RoomStateModel roomState = new RoomStateModel();
                roomState.setUser(user);
                roomState.setRoomToken(getRoomResponse.getRoom().getRoomToken());
                emit(Method.CONNECT_TO_ROOM, roomState);
            } else {
                // Failures here hide the loading overlay and show the room-create error text.
                onHideLoading();
                showToast(ACRooms.this, getString(R.string.roomCreateError), Toast.LENGTH_LONG);
            }
        } else {
            onHideLoading();
            showToast(ACRooms.this, getString(R.string.roomCreateError), Toast.LENGTH_LONG);
        }
    }

    @Subscribe
    public void onResponse(AchievementResponse achievementResponse) {
        App.infoLog(TAG, "AchievementResponse");
        if (achievementResponse != null && achievementResponse.getAchievement() != null) {
            AchievementModel achievementModel = achievementResponse.getAchievement();
            UserModel user = App.getInstance().getCurrentUser();
            if (user != null) {

                // The received achievement replaces the entry with the same id in the user's list,
                // and the user is stored back in App. If no id matches, the list is left
                // unchanged.
                List<AchievementModel> achievementModels = user.getAchievements();

                if (achievementModels != null) {

                    AchievementModel tempAchievementModel;

                    for (int i = 0; i < achievementModels.size(); i++) {
                        tempAchievementModel = achievementModels.get(i);
                        if (achievementModel.getId() == tempAchievementModel.getId()) {
                            achievementModels.set(i, achievementModel);
                            user.setAchievements(achievementModels);
                            App.getInstance().setUser(user);
                            break;
                        }
                    }
                }

                // Only a fresh unlock raises the saved achievement count, shows the unlock view
                // and refreshes the user's details. A progress update only changes the stored
                // list.
                if (achievementResponse.isAchievementUnlockedNow()) {

                    Preferences.setInt(Preferences.Keys.ACHIEVEMENT_COUNT, Preferences.getInt(Preferences.Keys.ACHIEVEMENT_COUNT, 0) + 1);

                    // Same id-indexed lookups as in onActivityResult, so the id must be a valid
                    // index into FRAchievements.titles and R.array.achievement_active.
                    if (TextUtils.isEmpty(achievementModel.getTitle())) {
                        achievementModel.setTitle(FRAchievements.titles[achievementModel.getId()]);
                    }
                    TypedArray active_array = getResources().obtainTypedArray(R.array.achievement_active);
                    achievementModel.setDrawableActiveId(active_array.getResourceId(achievementModel.getId(), 0));
                    active_array.recycle();
                    UnlockAchievementView unlockAchievementView = new UnlockAchievementView(ACRooms.this);
                    unlockAchievementView.show(achievementModel);

                    GetUserDetailRequest getUserDetailRequest = new GetUserDetailRequest();
                    getUserDetailRequest.setAsync(true);
                    getUserDetailRequest.setUser(App.getInstance().getCurrentUser());
                    enqueue(getUserDetailRequest);
                }
            }
        }
    }


    @Subscribe
    public void onResponse(GetUserDetailResponse getUserDetailResponse) {
        App.infoLog(TAG, "GetUserDetailResponse");
        if (getUserDetailResponse != null && getUserDetailResponse.getUser() != null) {
            // Replaces the App user only when the response carries one; an empty reply keeps the
            // previous user.
            App.getInstance().setUser(getUserDetailResponse.getUser());
        }
    }

    @Subscribe
    public void onResponse(GetRoomDetailResponse getRoomDetailResponse) {
        // The socket listeners are removed before the room detail screen opens, so the lobby does
        // not handle join replies or errors during that screen. onActivityResult with ROOM_DETAIL
        // adds them back.
        if (isActivityOpen()) {
            if (getRoomDetailResponse != null && getRoomDetailResponse.getRoom() != null) {
                App.getInstance().getSocket().off(Method.ERROR_STATE.getAction(), onErrorListener);
                App.getInstance().getSocket().off(Method.CONNECT_TO_ROOM.getAction(), onJoinRoomListener);
                Bundle data = new Bundle();
                data.putSerializable("room", getRoomDetailResponse.getRoom());
                Intent intent = new Intent(ACRooms.this, ACRoomDetail.class);
                intent.putExtras(data);
                startActivityForResult(intent, ROOM_DETAIL);
            }
        }
    }

    @Subscribe
    public void onEventReceived(Event.NotificationReceived notification) {

        if (isActivityOpen()) {
            // Invites open the room detail screen the same way a stored invite does in onResume.
            // Achievements show the unlock view, and every other type except FRIEND_REMOVED shows
            // a generic notification view.
            if (notification.getNotification().getType() == NotificationType.INVITE_GAME) {
                sendRoomDetailRequest(notification.getNotification().getRoomToken());
            } else if (notification.getNotification().getType() == NotificationType.ACHIEVEMENT) {
                AchievementModel achievementModel = notification.getNotification().getAchievement();
                // The title falls back to FRAchievements.titles by id, as in the other achievement
                // paths.
                if (TextUtils.isEmpty(achievementModel.getTitle())) {
                    achievementModel.setTitle(FRAchievements.titles[achievementModel.getId()]);
                }
                TypedArray active_array = getResources().obtainTypedArray(R.array.achievement_active);
                achievementModel.setDrawableActiveId(active_array.getResourceId(achievementModel.getId(), 0));
                active_array.recycle();
                UnlockAchievementView unlockAchievementView = new UnlockAchievementView(this);
                unlockAchievementView.show(achievementModel);
            }else if (notification.getNotification().getType() != NotificationType.FRIEND_REMOVED){
                NotificationView notificationView = new NotificationView(this);
                notificationView.show(notification.getNotification());
            }
        }
    }

    /**
     * Async reload of the whole room list. onResponse(GetAllRoomResponse) replaces the cache with
     * the result and reapplies the current filter.
     */
    private void getRooms() {
        GetAllRoomRequest getAllRoomRequest = new GetAllRoomRequest();
        getAllRoomRequest.setAsync(true);
        enqueue(getAllRoomRequest);
    }

    /**
     * The reply opens ACRoomDetail from onResponse(GetRoomDetailResponse), but only while the
     * activity is open.
     */
    private void sendRoomDetailRequest(String roomToken) {
        GetRoomDetailRequest getRoomDetailRequest = new GetRoomDetailRequest();
        getRoomDetailRequest.setRoomToken(roomToken);
        getRoomDetailRequest.setAsync(true);
        enqueue(getRoomDetailRequest);
    }

    /**
     * Load and media events are checked against the current facebookNativeAd instance, so
     * callbacks from any other ad object are ignored.
     */
    private NativeAdListener FBNativeAdListener = new NativeAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            App.infoLog(TAG, "facebook native onError");
        }

        @Override
        public void onAdLoaded(Ad ad) {

            App.infoLog(TAG, "facebook native onAdLoaded");

            if (facebookNativeAd != null && facebookNativeAd == ad) {
                // Media is downloaded after load, and the ad reaches the adapter only in
                // onMediaDownloaded.
                facebookNativeAd.downloadMedia();
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            App.infoLog(TAG, "facebook native onAdClicked");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            App.infoLog(TAG, "facebook native onLoggingImpression");
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
            App.infoLog(TAG, "onMediaDownloaded");
            if (facebookNativeAd != null && facebookNativeAd == ad) {
                if (recyclerRoomAdapter != null) {
                    recyclerRoomAdapter.setFacebookNativeAd(facebookNativeAd);
                    // The ad row is inserted only when the adapter already has rows; otherwise the
                    // adapter just holds the ad.
                    if (recyclerRoomAdapter.getItemCount() > 0) {
                        recyclerRoomAdapter.addFacebookNativeAd();
                        recyclerRoomAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    private void requestNewFacebookNativeAd() {
        try {
            // Any exception from creating or loading the ad is caught so it does not stop
            // onCreate. facebookNativeAd stays assigned even if loading throws.
            facebookNativeAd = new com.facebook.ads.NativeAd(ACRooms.this, getString(R.string.facebook_native_ad_id));
            facebookNativeAd.loadAd(facebookNativeAd.buildLoadAdConfig()
                    .withAdListener(FBNativeAdListener)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestAdmobNativeAd() {
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.admob_native_ad_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAppInstallAd) {
                        // Each loaded ad replaces the field and the adapter's ad; the ad it replaces
                        // is destroyed. As with the other network, the row is inserted only when
                        // the list already has items.
                        if (nativeAppInstallAd != null) {
                            if (admobNativeAppInstallAd != null) {
                                admobNativeAppInstallAd.destroy();
                            }
                            admobNativeAppInstallAd = nativeAppInstallAd;
                            if (recyclerRoomAdapter != null) {
                                recyclerRoomAdapter.setNativeAppInstallAd(nativeAppInstallAd);
                                if (recyclerRoomAdapter.getItemCount() > 0) {
                                    recyclerRoomAdapter.addAdmobNativeAd();
                                    recyclerRoomAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            Log.d("ADMOB NATIVE AD", "onAppInstallAdLoaded ad null");
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Load failures are only logged; no retry is scheduled here.
                        Log.d("ADMOB NATIVE AD", "loadAdError message =" + loadAdError.getMessage());
                        Log.d("ADMOB NATIVE AD", "loadAdError code =" + loadAdError.getCode());
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        try {
            // A load exception is caught so ad problems do not interrupt onCreate or the
            // game-result path.
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
