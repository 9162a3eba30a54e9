/*
 * Shows a leaderboard dialog whose ranks come from a RankResponseModel cached in App and, when App
 * reports an update is due, from a fresh rank request that replaces that cache. Two filters, a
 * game type in selectedGame and a period in selectedTime, pick one list out of that response in
 * parseRankList. setAdapter then fills a three-slot podium header and the ListView from that list.
 * onDialogViewCreated must run first, because it inflates the header, looks up its views and
 * attaches it to the ListView before any adapter is set. Tapping a podium avatar or a row requests
 * that user's details with this fragment as callback, and onSuccess opens the profile screen.
 */
package com.fenvenor.spadesonline.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.adapter.ListLeaderBoardAdapter;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseActivity;
import com.fenvenor.spadesonline.application.BaseDialogFragment;
import com.fenvenor.spadesonline.network.GenericRetrofit;
import com.fenvenor.spadesonline.network.callback.GetUserDetailCallback;
import com.fenvenor.spadesonline.network.callback.GetUserRankCallback;
import com.fenvenor.spadesonline.network.model.RankResponseModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.network.model.UserRankModel;
import com.fenvenor.spadesonline.network.request.GetUserDetailRequest;
import com.fenvenor.spadesonline.network.request.GetUserRankRequest;
import com.fenvenor.spadesonline.network.response.GetUserDetailResponse;
import com.fenvenor.spadesonline.network.response.GetUserRankResponse;
import com.fenvenor.spadesonline.ui.profile.ACProfile;
import com.fenvenor.spadesonline.util.CircleTransform;
import com.fenvenor.spadesonline.util.FontType;
import com.fenvenor.spadesonline.util.Utils;
import com.fenvenor.spadesonline.util.view.Button;
import com.fenvenor.spadesonline.util.view.TextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own GetUserDetailCallback, so every profile tap, from the podium or the list, ends
 * in onSuccess or onError below.
 */
public class FRLeaderBoard extends BaseDialogFragment implements GetUserDetailCallback {

    @BindView(R.id.btnAllGame)
    Button btnAllGame;
    @BindView(R.id.btnSingle)
    Button btnSingle;
    @BindView(R.id.btnTrump)
    Button btnTrump;
    @BindView(R.id.btnAllTime)
    Button btnAllTime;
    @BindView(R.id.btnMonth)
    Button btnMonth;
    @BindView(R.id.btnDay)
    Button btnDay;
    @BindView(R.id.lvLeaderBoard)
    ListView lvLeaderBoard;

    /**
     * Podium slots for ranks one to three, each a constraint Group toggled as a whole. These and
     * the views below live in the separately inflated header, not the dialog layout, so they are
     * looked up by hand instead of bound.
     */
    private Group groupHeader1;
    private Group groupHeader2;
    private Group groupHeader3;

    private ImageView imProfile1;
    private ImageView imProfile2;
    private ImageView imProfile3;

    /**
     * Visible whenever the list has entries; only the empty-list branch of setAdapter hides it.
     */
    private ImageView seperator;

    private TextView tvHeaderName1;
    private TextView tvHeaderName2;
    private TextView tvHeaderName3;

    private TextView tvHeaderXP1;
    private TextView tvHeaderXP2;
    private TextView tvHeaderXP3;

    private View header;

    /**
     * The activity that shows the loading overlay for this dialog's requests. It keeps the overlay
     * after the dialog is closed, so a reply that arrives then still hides it there.
     */
    private BaseActivity host;

    /**
     * Full rank data for every game type and period. It starts as the App cache and is replaced by
     * the refresh reply.
     */
    private RankResponseModel response;
    /**
     * The slice currently shown. parseRankList reassigns it to a list held by response, so it can
     * become null if the response has none. It keeps its previous value when the chosen game's
     * data is missing.
     */
    private List<UserRankModel> list = new ArrayList<>();

    /**
     * Game filter: 0 all, 1 tekli, 2 esli, 3 kozmaca, 4 gommeli, matching the getters in
     * parseRankList. The buttons here set 0, 1 and 3.
     */
    private int selectedGame = 0;
    /**
     * Period filter: 0 year (the all-time button), 1 month, 2 day.
     */
    private int selectedTime = 0;

    public static FRLeaderBoard newInstance() {
        return new FRLeaderBoard();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_home_leaderboard;
    }

    /**
     * Picks list from response by game, then by period. A null response, a null game entry, or a
     * code outside 0 to 4 or 0 to 2 leaves list as it was, so the previous slice stays on screen.
     * Example: selectedGame 3 and selectedTime 1 give response.getKozmaca().getMonth().
     */
    private void parseRankList() {
        if (response != null) {
            if (selectedGame == 0) {
                if (response.getAll() != null) {
                    if (selectedTime == 0) {
                        list = this.response.getAll().getYear();
                    } else if (selectedTime == 1) {
                        list = this.response.getAll().getMonth();
                    } else if (selectedTime == 2) {
                        list = this.response.getAll().getDay();
                    }
                }
            } else if (selectedGame == 1) {
                if (response.getTekli() != null) {
                    if (selectedTime == 0) {
                        list = this.response.getTekli().getYear();
                    } else if (selectedTime == 1) {
                        list = this.response.getTekli().getMonth();
                    } else if (selectedTime == 2) {
                        list = this.response.getTekli().getDay();
                    }
                }
            } else if (selectedGame == 2) {
                if (response.getEsli() != null) {
                    if (selectedTime == 0) {
                        list = this.response.getEsli().getYear();
                    } else if (selectedTime == 1) {
                        list = this.response.getEsli().getMonth();
                    } else if (selectedTime == 2) {
                        list = this.response.getEsli().getDay();
                    }
                }
            } else if (selectedGame == 3) {
                if (response.getKozmaca() != null) {
                    if (selectedTime == 0) {
                        list = this.response.getKozmaca().getYear();
                    } else if (selectedTime == 1) {
                        list = this.response.getKozmaca().getMonth();
                    } else if (selectedTime == 2) {
                        list = this.response.getKozmaca().getDay();
                    }
                }
            } else if (selectedGame == 4) {
                if (response.getGommeli() != null) {
                    if (selectedTime == 0) {
                        list = this.response.getGommeli().getYear();
                    } else if (selectedTime == 1) {
                        list = this.response.getGommeli().getMonth();
                    } else if (selectedTime == 2) {
                        list = this.response.getGommeli().getDay();
                    }
                }
            }
        }

    }

    /**
     * Rebuilds the header and list from the current filters. It is called on each filter tap, on
     * open when a cache exists, and after the refresh. A null list leaves every view untouched. An
     * empty list hides the podium and separator and still sets an empty adapter.
     */
    private void setAdapter() {
        parseRankList();

        // Shown by default; the empty-list branch below hides it again.
        seperator.setVisibility(View.VISIBLE);
        if (list != null) {
            if (list.size() > 0) {
                groupHeader1.setVisibility(View.VISIBLE);
                // Index 0 is the top rank. The whole list, these top entries included, is also
                // handed to the adapter below.
                final UserRankModel model = list.get(0);
                tvHeaderName1.setText(model.getName());
                tvHeaderXP1.setText(Integer.toString(model.getXP()));
                // A URL avatar takes precedence; otherwise the avatar's resource is loaded. Both
                // are cropped to a circle and show the empty-profile image while loading.
                if (!TextUtils.isEmpty(model.getAvatarUrl())) {
                    Picasso.get()
                            .load(model.getAvatarUrl())
                            .placeholder(R.drawable.ic_profile_empty)
                            .transform(new CircleTransform())
                            .into(imProfile1);
                } else {
                    Picasso.get()
                            .load(model.getAvatarRes())
                            .placeholder(R.drawable.ic_profile_empty)
                            .transform(new CircleTransform())
                            .into(imProfile1);
                }

                // Inside this lambda, this is the fragment, which receives the reply as
                // GetUserDetailCallback. Without a connection a toast is shown and no request is
                // made.
                imProfile1.setOnClickListener(view -> {
                    if (!Utils.checkConnection(getBaseActivity())) {
                        BaseActivity.showToast(getBaseActivity(), getBaseActivity().getString(R.string.checkConnection), Toast.LENGTH_LONG);
                        return;
                    }

                    UserModel userModel = new UserModel();
                    userModel.setUserId(model.getUserId());
                    GetUserDetailRequest request = new GetUserDetailRequest();
                    request.setUser(userModel);
                    GenericRetrofit.getUserDetail(request, this);
                    // The loading overlay goes up after the request is sent; onSuccess or onError
                    // hides it again through host.
                    getBaseActivity().onShowLoading();
                });

                // Each further slot appears only if the list is long enough, and the remaining
                // groups are hidden. Example: two entries show slots one and two and hide slot
                // three.
                if (list.size() > 1) {
                    groupHeader2.setVisibility(View.VISIBLE);
                    final UserRankModel secondModel = list.get(1);
                    tvHeaderName2.setText(secondModel.getName());
                    tvHeaderXP2.setText(Integer.toString(secondModel.getXP()));
                    if (!TextUtils.isEmpty(secondModel.getAvatarUrl())) {
                        Picasso.get()
                                .load(secondModel.getAvatarUrl())
                                .placeholder(R.drawable.ic_profile_empty)
                                .transform(new CircleTransform())
                                .into(imProfile2);
                    } else {
                        Picasso.get()
                                .load(secondModel.getAvatarRes())
                                .placeholder(R.drawable.ic_profile_empty)
                                .transform(new CircleTransform())
                                .into(imProfile2);
                    }

                    // An anonymous class is used here, so the callback must be named as
                    // FRLeaderBoard.this; the flow matches the first slot.
                    imProfile2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!Utils.checkConnection(getBaseActivity())) {
                                BaseActivity.showToast(getBaseActivity(), getBaseActivity().getString(R.string.checkConnection), Toast.LENGTH_LONG);
                                return;
                            }

                            UserModel userModel = new UserModel();
                            userModel.setUserId(secondModel.getUserId());
                            GetUserDetailRequest request = new GetUserDetailRequest();
                            request.setUser(userModel);
                            GenericRetrofit.getUserDetail(request, FRLeaderBoard.this);
                            getBaseActivity().onShowLoading();
                        }
                    });

                    if (list.size() > 2) {
                        final UserRankModel thirdModel = list.get(2);
                        tvHeaderName3.setText(thirdModel.getName());
                        tvHeaderXP3.setText(Integer.toString(thirdModel.getXP()));
                        if (!TextUtils.isEmpty(thirdModel.getAvatarUrl())) {
                            Picasso.get()
                                    .load(thirdModel.getAvatarUrl())
                                    .placeholder(R.drawable.ic_profile_empty)
                                    .transform(new CircleTransform())
                                    .into(imProfile3);
                        } else {
                            Picasso.get()
                                    .load(thirdModel.getAvatarRes())
                                    .placeholder(R.drawable.ic_profile_empty)
                                    .transform(new CircleTransform())
                                    .into(imProfile3);
                        }

                        imProfile3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!Utils.checkConnection(getBaseActivity())) {
                                    BaseActivity.showToast(getBaseActivity(), getBaseActivity().getString(R.string.checkConnection), Toast.LENGTH_LONG);
                                    return;
                                }

                                UserModel userModel = new UserModel();
                                userModel.setUserId(thirdModel.getUserId());
                                GetUserDetailRequest request = new GetUserDetailRequest();
                                request.setUser(userModel);
                                GenericRetrofit.getUserDetail(request, FRLeaderBoard.this);
                                getBaseActivity().onShowLoading();
                            }
                        });

                        groupHeader3.setVisibility(View.VISIBLE);
                    } else {
                        groupHeader3.setVisibility(View.GONE);
                    }
                } else {
                    groupHeader2.setVisibility(View.GONE);
                    groupHeader3.setVisibility(View.GONE);
                }
            } else {
                groupHeader1.setVisibility(View.GONE);
                groupHeader2.setVisibility(View.GONE);
                groupHeader3.setVisibility(View.GONE);
                seperator.setVisibility(View.GONE);
            }

            // Finds the current user's position by user id. If the user is absent, index stays 0
            // and the list opens at the top.
            int index = 0;
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).getUserId(), App.getInstance().getCurrentUserId())) {
                    index = i;
                    break;
                }
            }
            // Scroll so the current user's row is shown a few rows below the top
            index = index - 4;
            // Clamped so that users ranked near the top do not give a negative selection. Example:
            // a user at index 10 gives 6, while a user at index 2 gives -2, which becomes 0.
            if (index < 0) {
                index = 0;
            }

            // A new adapter is built on every call. Its onClickedProfile hook sends the same
            // detail request as the podium avatars.
            lvLeaderBoard.setAdapter(new ListLeaderBoardAdapter(getContext(), list) {
                @Override
                public void onClickedProfile(UserModel model) {
                    if (!Utils.checkConnection(getBaseActivity())) {
                        BaseActivity.showToast(getBaseActivity(), getBaseActivity().getString(R.string.checkConnection), Toast.LENGTH_LONG);
                        return;
                    }

                    UserModel userModel = new UserModel();
                    userModel.setUserId(model.getUserId());
                    GetUserDetailRequest request = new GetUserDetailRequest();
                    request.setUser(userModel);
                    GenericRetrofit.getUserDetail(request, FRLeaderBoard.this);
                    if (getBaseActivity() != null) {
                        getBaseActivity().onShowLoading();
                    }
                }
            });
            // Because addHeaderView wrapped the adapter, ListView positions count the header as
            // position 0, and index is applied in those positions.
            lvLeaderBoard.setSelection(index);

        }
    }

    /**
     * Resets all three game buttons to the unselected look, then highlights the given one, so only
     * one game button looks selected at a time.
     */
    private void setSelectedStateGame(Button button) {
        btnAllGame.setBackgroundResource(R.drawable.bg_rectangle_unselected);
        btnAllGame.setTextAppearance(R.style.TextSmall, FontType.BOLD);
        btnSingle.setBackgroundResource(R.drawable.bg_rectangle_unselected);
        btnSingle.setTextAppearance(R.style.TextSmall, FontType.BOLD);
        btnTrump.setBackgroundResource(R.drawable.bg_rectangle_unselected);
        btnTrump.setTextAppearance(R.style.TextSmall, FontType.BOLD);

        button.setBackgroundResource(R.drawable.bg_rectangle_selected);
        button.setTextAppearance(R.style.TextSmall_Bold_Orange, FontType.BOLD);
    }

    /**
     * Same reset-then-highlight pattern for the three period buttons.
     */
    private void setSelectedStateTime(Button button) {
        btnAllTime.setBackgroundResource(R.drawable.bg_rectangle_unselected);
        btnAllTime.setTextAppearance(R.style.TextSmall, FontType.BOLD);
        btnMonth.setBackgroundResource(R.drawable.bg_rectangle_unselected);
        btnMonth.setTextAppearance(R.style.TextSmall, FontType.BOLD);
        btnDay.setBackgroundResource(R.drawable.bg_rectangle_unselected);
        btnDay.setTextAppearance(R.style.TextSmall, FontType.BOLD);

        button.setBackgroundResource(R.drawable.bg_rectangle_selected);
        button.setTextAppearance(R.style.TextSmall_Bold_Orange, FontType.BOLD);
    }

    /**
     * Each filter handler stores its code, updates the button look, rebuilds from the already
     * loaded response without a network call, and logs a click_leaderboards analytics event. The
     * period buttons also send their value under the type_game key.
     */
    @OnClick(R.id.btnAllGame)
    public void onClickedAllGame() {
        selectedGame = 0;
        setSelectedStateGame(btnAllGame);
        setAdapter();
        Bundle mFBundle = new Bundle();
        mFBundle.putString("type_game", "all_game");
        FirebaseAnalytics.getInstance(getBaseActivity()).logEvent("click_leaderboards", mFBundle);
    }

    @OnClick(R.id.btnSingle)
    public void onClickedSingle() {
        selectedGame = 1;
        setSelectedStateGame(btnSingle);
        setAdapter();
        Bundle mFBundle = new Bundle();
        mFBundle.putString("type_game", "tekli");
        FirebaseAnalytics.getInstance(getBaseActivity()).logEvent("click_leaderboards", mFBundle);
    }

    @OnClick(R.id.btnTrump)
    public void onClickedTrump() {
        // The trump button maps to code 3, the kozmaca data, not 2.
        selectedGame = 3;
        setSelectedStateGame(btnTrump);
        setAdapter();
        Bundle mFBundle = new Bundle();
        mFBundle.putString("type_game", "koz_maca");
        FirebaseAnalytics.getInstance(getBaseActivity()).logEvent("click_leaderboards", mFBundle);
    }

    @OnClick(R.id.btnAllTime)
    public void onClickedAllTime() {
        // The all-time button selects the year lists.
        selectedTime = 0;
        setSelectedStateTime(btnAllTime);
        setAdapter();
        Bundle mFBundle = new Bundle();
        mFBundle.putString("type_game", "all_time");
        FirebaseAnalytics.getInstance(getBaseActivity()).logEvent("click_leaderboards", mFBundle);
    }

    @OnClick(R.id.btnMonth)
    public void onClickedMonth() {
        selectedTime = 1;
        setSelectedStateTime(btnMonth);
        setAdapter();
        Bundle mFBundle = new Bundle();
        mFBundle.putString("type_game", "month");
        FirebaseAnalytics.getInstance(getBaseActivity()).logEvent("click_leaderboards", mFBundle);
    }

    @OnClick(R.id.btnDay)
    public void onClickedDay() {
        selectedTime = 2;
        setSelectedStateTime(btnDay);
        setAdapter();
        Bundle mFBundle = new Bundle();
        mFBundle.putString("type_game", "day");
        FirebaseAnalytics.getInstance(getBaseActivity()).logEvent("click_leaderboards", mFBundle);
    }

    @OnClick(R.id.btnClose)
    public void onClickedClose() {
        // A detail or rank reply still pending after this call hides the overlay through host.
        dismiss();
    }

    @Override
    public void onDialogViewCreated() {
        // Captured now, while the fragment is attached, for the callbacks that may fire after
        // dismissal.
        host = getBaseActivity();
        // Inflated with no parent; the ListView lays it out once it is added as a header.
        header = LayoutInflater.from(getContext()).inflate(R.layout.layout_leader_board_header, null);

        groupHeader1 = header.findViewById(R.id.group1);
        imProfile1 = header.findViewById(R.id.imProfile1);
        tvHeaderName1 = header.findViewById(R.id.tvName1);
        tvHeaderXP1 = header.findViewById(R.id.tvXP1);

        groupHeader2 = header.findViewById(R.id.group2);
        imProfile2 = header.findViewById(R.id.imProfile2);
        tvHeaderName2 = header.findViewById(R.id.tvName2);
        tvHeaderXP2 = header.findViewById(R.id.tvXP2);

        groupHeader3 = header.findViewById(R.id.group3);
        imProfile3 = header.findViewById(R.id.imProfile3);
        tvHeaderName3 = header.findViewById(R.id.tvName3);
        tvHeaderXP3 = header.findViewById(R.id.tvXP3);

        seperator = header.findViewById(R.id.seperator);

        // Added before any setAdapter call, since older ListView versions require header views to
        // be added first.
        lvLeaderBoard.addHeaderView(header);
        // Cached ranks are drawn at once, so the dialog is not empty while a refresh runs. With no
        // cache, list stays empty and nothing is drawn until the refresh arrives.
        response = App.getInstance().getRankList();
        if (response != null) {
            setAdapter();
        }
        if (App.getInstance().isRankUpdateRequired()) {
            GetUserRankRequest request = new GetUserRankRequest();
            request.setUserId(App.getInstance().getCurrentUserId());
            getBaseActivity().onShowLoading();
            GenericRetrofit.getUserRank(request, new GetUserRankCallback() {
                @Override
                public void onSuccess(GetUserRankResponse response) {
                    // Hidden through host before the isAdded check, so the overlay clears even if
                    // the dialog was closed meanwhile.
                    host.onHideLoading();
                    // When detached, the reply is dropped and App's cache is not updated either.
                    if (isAdded()) {
                        FRLeaderBoard.this.response = response.getResponse();
                        // Writing the cache back means the next open shows these ranks first.
                        App.getInstance().setRankList(response.getResponse());
                        setAdapter();
                        //Update user profile rank
                        GetUserDetailRequest request = new GetUserDetailRequest();
                        request.setUser(App.getInstance().getCurrentUser());
                        request.setAsync(true);
                        // Refreshes the current user's own details. It is sent through enqueue
                        // with the async flag instead of with this fragment as callback.
                        enqueue(request);
                    }
                }

                @Override
                public void onError() {
                    // On failure, the cached ranks, if any, stay on screen.
                    host.onHideLoading();
                }
            });
        }

        // The initial highlight matches the default filter codes, 0 and 0.
        setSelectedStateGame(btnAllGame);
        setSelectedStateTime(btnAllTime);
    }

    @Override
    public void onError() {
        // A detail request failed; only the overlay is hidden, and no message is shown.
        host.onHideLoading();
    }

    @Subscribe
    public void onResponse(GetUserDetailResponse response) {
        if (getBaseActivity() != null) {
            getBaseActivity().onHideLoading();
        }
        App.getInstance().setUser(response.getUser());
    }

    @Override
    public void onSuccess(GetUserDetailResponse response) {
        // Opens the profile screen for a tapped user. The user is passed as anotherProfile only
        // when it is someone else; for the current user no extra is set. Nothing opens if the
        // fragment is detached.
        host.onHideLoading();
        if (getBaseActivity() != null) {
            Intent intent = new Intent(getContext(), ACProfile.class);
            if (!TextUtils.equals(response.getUser().getUserId(), App.getInstance().getCurrentUserId())) {
                intent.putExtra("anotherProfile", response.getUser());
            }
            startActivity(intent);
        }
    }
}
