/*
 * Shows a list of tournament models as rows of four kinds, plus an optional native ad row slotted
 * into the same list. getItemViewType maps each model to a code (-1 ad, 0 started, 1 waiting or
 * prepared, 2 any other state). onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder dispatches on the holder's class. The adapter edits the list it was given in
 * place when it inserts the ad placeholder. Prepared rows run a per-holder countdown that
 * rebinding and onViewRecycled cancel. Subclasses supply onItemClicked and onClickedJoin, which
 * receive the taps on the rows' buttons.
 */
package com.fenvenor.spadesonline.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.network.model.GameMode;
import com.fenvenor.spadesonline.network.model.TournamentControllerModel;
import com.fenvenor.spadesonline.network.model.TournamentPropertiesModel;
import com.fenvenor.spadesonline.util.ImageUtil;
import com.fenvenor.spadesonline.util.ProgressBarAnimation;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class RecyclerTournamentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * State codes compared with TournamentPropertiesModel.getState(). STARTED picks the yellow
     * row, and WAITING or PREPARED picks the green row. Any other value, FINISHED included, falls
     * through to the red row.
     */
    private int WAITING = 0;
    private int STARTED = 1;
    private int FINISHED = 2;
    private int PREPARED = 3;

    private LayoutInflater inflater;
    /**
     * The list's reference is stored as passed and mutated here, so whoever holds the same list
     * also sees the ad placeholder inserted by addAdmobNativeAd.
     */
    public List<TournamentControllerModel> tournaments;
    /**
     * Used for string lookups and layout managers. ViewHolderAd's constructor reassigns it to its
     * inflated view's context.
     */
    private Context context;

    /**
     * -1 when the list was empty at the last placement. Otherwise it is the index chosen for the
     * ad placeholder by addAdmobNativeAd.
     */
    private int admobAdIndex = -1;

    public RecyclerTournamentAdapter(Context context, List<TournamentControllerModel> tournaments) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.tournaments = tournaments;
        // nativeAppInstallAd has no initializer and its setter cannot have run yet, so this call
        // returns at once. An ad row appears only after setNativeAppInstallAd followed by another
        // addAdmobNativeAd call.
        addAdmobNativeAd();
    }

    /**
     * Drops rows whose model is flagged as an ad, so placing a new placeholder does not add to an
     * earlier one. It returns quietly on a null list.
     */
    private void clearArrayFromAdsRow() {
        if(tournaments ==null) return;
        for (int i = 0; i < tournaments.size(); i++) {
            if(tournaments.get(i).getIsAd()){
                tournaments.remove(i);
            }
        }
    }

    /**
     * Inserts one ad placeholder, only when a native ad is set. The index is 2, or the list size
     * if that is under 3. Example: 5 tournaments gives index 2, so two tournament rows come first.
     * 2 tournaments also gives 2, and since size 2 is not greater than 2 the placeholder is
     * appended at index 2. An empty list gets no placeholder and admobAdIndex becomes -1.
     * Synchronized on the adapter, so two callers cannot interleave the clear and the insert.
     */
    public synchronized void addAdmobNativeAd() {
        if(nativeAppInstallAd == null){
            return;
        }
        // The index is computed from the size before old placeholders are cleared. With 3 rows
        // including an old ad at index 2, index 2 is chosen, clearing leaves 2 rows, and the new
        // placeholder is appended back at index 2.
        int adIndex = 2;
        if(tournaments.size() < 3){
            adIndex =  tournaments.size();
        }
        if(tournaments.size() >= adIndex){
            if (tournaments.size() > 0){
                admobAdIndex = adIndex;
                clearArrayFromAdsRow();
                // The placeholder is built with the no-argument constructor and only its ad flag
                // set. Code reaching it therefore checks the flag before touching its properties.
                TournamentControllerModel tournamentControllerModel = new TournamentControllerModel();
                tournamentControllerModel.setIsAd(true);
                if(tournaments.size() > adIndex) {
                    tournaments.add(adIndex, tournamentControllerModel);
                }else{
                    tournaments.add(tournamentControllerModel);
                }
            }else{
                admobAdIndex = -1;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the ad placeholder when one was inserted.
        return tournaments.size();
    }


    /**
     * Called by the yellow row's join button, and by the green row's button only until that row is
     * first bound.
     */
    public abstract void onItemClicked(TournamentControllerModel tournament);

    /**
     * Receives taps on a green row's join button once the row is bound; see onCreateViewHolder and
     * ViewHolderGreen.bind.
     */
    public abstract void onClickedJoin(TournamentControllerModel tournament);

    @Override
    public int getItemViewType(int position) {
        // The ad check must come first, because the placeholder model's properties are never set
        // by this code.
        if(tournaments.get(position).getIsAd()){
            return -1;
        }else if(tournaments.get(position).getProperties().getState() == STARTED){
            return 0;
        }else if(tournaments.get(position).getProperties().getState() == WAITING || tournaments.get(position).getProperties().getState() == PREPARED){
            return 1;
        }else{
            return 2;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than view type. The anonymous green holder made in
        // onCreateViewHolder still matches ViewHolderGreen.
        if (holder instanceof ViewHolderAd) {
            ((ViewHolderAd)holder).bind();
        }else if (holder instanceof ViewHolderYellow) {
            ((ViewHolderYellow) holder).bind(tournaments.get(position));
        }else if (holder instanceof ViewHolderRed) {
            ((ViewHolderRed)holder).bind(tournaments.get(position));
        } else if (holder instanceof ViewHolderGreen) {
            ViewHolderGreen viewHolderGreen = (ViewHolderGreen) holder;
            // bind runs before setCurrentTournament on purpose. bind installs a click listener,
            // which makes the button clickable again, and setCurrentTournament then decides
            // clickability by state, so a prepared row's button stays unclickable.
            viewHolderGreen.bind(tournaments.get(position));
            viewHolderGreen.setCurrentTournament(tournaments.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == -1){
            return new ViewHolderAd(inflater.inflate(R.layout.item_tournament_native_ad, parent
                    , false));
        }else  {
            if(viewType == 0) {
                return new ViewHolderYellow(inflater.inflate(R.layout.item_tournament_yellow, parent
                        , false));
            }else if(viewType == 1){
                // The anonymous subclass supplies onJoin, routing a green row's join tap to the
                // adapter's onClickedJoin.
                return new ViewHolderGreen(inflater.inflate(R.layout.item_tournament_green, parent
                        , false)) {
                    @Override
                    void onJoin(TournamentControllerModel tournament) {
                        onClickedJoin(tournament);
                    }
                };
            }else{
                return new ViewHolderRed(inflater.inflate(R.layout.item_tournament_red, parent
                    , false));
            }
        }

    }

    /**
     * A recycled prepared row's countdown stops, so it no longer ticks into a row that is gone or
     * holds it; the next bind of a prepared tournament starts a new one.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof ViewHolderGreen && ((ViewHolderGreen) holder).countDownTimer != null) {
            ((ViewHolderGreen) holder).countDownTimer.cancel();
            ((ViewHolderGreen) holder).countDownTimer = null;
        }
    }

    /**
     * Read by addAdmobNativeAd and by each ad holder at bind time.
     */
    private NativeAd nativeAppInstallAd;
    public NativeAd getNativeAppInstallAd() {
        return nativeAppInstallAd;
    }
    /**
     * Only stores the ad. No row is added and none is redrawn, so bound ad rows show the old ad
     * until rebound, and addAdmobNativeAd must still be called to place a row.
     */
    public void setNativeAppInstallAd(NativeAd nativeAppInstallAd) {
        this.nativeAppInstallAd = nativeAppInstallAd;
    }

    /**
     * Binds the adapter's current native ad into a NativeAdView, registering each asset view so
     * the ad view knows which child shows which part of the ad.
     */
    public class ViewHolderAd extends RecyclerView.ViewHolder {

        NativeAdView adView;
        ImageView imageView;
        TextView titleView;
        TextView socialContextView;
        TextView bodyView;
        Button callToActionButton;
        ImageView iconView;
        MediaView mediaView;

        LinearLayout choicesContainer;

        public ViewHolderAd(View convertView) {
            super(convertView);
            // This assigns the adapter's shared context field, not a holder field, replacing it
            // with the inflated view's context.
            context = convertView.getContext();

            adView = convertView.findViewById(R.id.admobNativeAdView);
            mediaView = convertView.findViewById(R.id.admobMediaView);
            iconView = convertView.findViewById(R.id.admob_native_ad_icon);
            imageView = convertView.findViewById(R.id.admobImageView);
            titleView = convertView.findViewById(R.id.admob_native_ad_title);
            socialContextView = convertView.findViewById(R.id.admob_native_ad_social_context);
            bodyView = convertView.findViewById(R.id.admob_native_ad_body);
            callToActionButton = convertView.findViewById(R.id.admob_native_ad_call_to_action);
            choicesContainer = convertView.findViewById(R.id.admob_ad_choices_container);
        }

        /**
         * With no ad set, the row is left as it was last bound, or as inflated.
         */
        private void bind() {
            if(nativeAppInstallAd == null) return;
            adView.setVisibility(View.VISIBLE);

            // Set other ad assets.
            if(nativeAppInstallAd.getHeadline() != null)
                titleView.setText(nativeAppInstallAd.getHeadline());
            // Each asset view is registered with adView even when its text was not set.
            adView.setHeadlineView(titleView);
            if(nativeAppInstallAd.getStore() != null)
                socialContextView.setText(nativeAppInstallAd.getStore());
            adView.setStoreView(socialContextView);
            if(nativeAppInstallAd.getBody() != null)
                bodyView.setText(nativeAppInstallAd.getBody());
            adView.setBodyView(bodyView);


            if(nativeAppInstallAd.getCallToAction() != null) {
                // Shown again, as an earlier ad without a call to action may have hidden it.
                callToActionButton.setVisibility(View.VISIBLE);
                callToActionButton.setText(nativeAppInstallAd.getCallToAction());
                adView.setCallToActionView(callToActionButton);
            }else{
                // INVISIBLE keeps the button's space in the layout, so the row keeps its height.
                callToActionButton.setVisibility(View.INVISIBLE);
            }

            NativeAd.Image icon = nativeAppInstallAd.getIcon();

            if (icon != null) {
                iconView.setImageDrawable(icon.getDrawable());
                // The icon view is registered only when an icon exists.
                adView.setIconView(iconView);
            }
            // A new AdChoicesView is added on every bind, in place of the one an earlier bind
            // added.
            AdChoicesView adChoicesView = new AdChoicesView(context);
            choicesContainer.removeAllViews();
            choicesContainer.addView(adChoicesView);
            adView.setAdChoicesView(adChoicesView);
            adView.setMediaView(mediaView);
            if(nativeAppInstallAd.getMediaContent() != null) {
                mediaView.setMediaContent(nativeAppInstallAd.getMediaContent());
            }
            // setNativeAd comes after every asset view, the AdChoices view and the media view are
            // registered on adView.
            adView.setNativeAd(nativeAppInstallAd);
        }
    }

    /**
     * Row for a started tournament: mode, hand count, winner text, daily badge and a nested list
     * of the joined users.
     */
    public class ViewHolderYellow extends RecyclerView.ViewHolder {
        com.fenvenor.spadesonline.util.view.TextView descriptionView;
        com.fenvenor.spadesonline.util.view.TextView gameModeView;
        com.fenvenor.spadesonline.util.view.TextView gameCountView;
        com.fenvenor.spadesonline.util.view.TextView tournamentView;
        TournamentControllerModel tournament;
        com.fenvenor.spadesonline.util.view.TextView tournamentCountView;
        com.fenvenor.spadesonline.util.view.Button joinButton;
        RecyclerView usersRecyclerView;
        ImageView dailyIconView;

        public ViewHolderYellow(View convertView ) {
            super(convertView);

            descriptionView = convertView.findViewById(R.id.tvDescription);
            gameModeView = convertView.findViewById(R.id.tvGameMode);
            gameCountView = convertView.findViewById(R.id.tvGameCount);
            tournamentView = convertView.findViewById(R.id.tvTour);
            tournamentCountView = convertView.findViewById(R.id.tvTournamentCount);
            dailyIconView = convertView.findViewById(R.id.imDailyTournament);

            joinButton = convertView.findViewById(R.id.btnJoin);
            usersRecyclerView = convertView.findViewById(R.id.rvUsers);
            // Each row carries its own vertical list of users, and its adapter is replaced on
            // every bind.
            usersRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

            // The lambda reads the tournament field at tap time, so it follows whichever
            // tournament bind stored last.
            joinButton.setOnClickListener(v -> RecyclerTournamentAdapter.this.onItemClicked(tournament));
        }

        public void bind(TournamentControllerModel tournament) {
            this.tournament = tournament;
            TournamentPropertiesModel properties = tournament.getProperties();
            tournamentCountView.setText(Integer.toString(properties.getPlayerCount()));
            gameCountView.setText(context.getString(R.string.game_count, properties.getHandCount()));

            // Game mode is stored as an int and matched against the GameMode ordinals.
            if(properties.getGameMode() == GameMode.SOLO.ordinal()){
                gameModeView.setText(context.getString(R.string.game_mode_single));
            }else if (properties.getGameMode() == GameMode.DOUBLE.ordinal()){
                gameModeView.setText(context.getString(R.string.game_mode_double));
            }

            // A winner count of 1 picks one text; every other value, 0 included, picks the second.
            if(properties.getWinnerCount() == 1){
                tournamentView.setText(context.getString(R.string.tournament_winner_count_1));
            }else {
                tournamentView.setText(context.getString(R.string.tournament_winner_count_2));
            }

            if(properties.isDailyTournament()){
                dailyIconView.setVisibility(View.VISIBLE);
            }else{
                dailyIconView.setVisibility(View.GONE);
            }

            // Every user is flagged with setTournamentNormal(true) before the nested adapter
            // receives the list. A null user list skips the loop and is handed to the nested
            // adapter as is.
            if(tournament.getUsers() != null)
                for(BaseUserModel user : tournament.getUsers()){
                    user.setTournamentNormal(true);
                }
            usersRecyclerView.setAdapter(new RecyclerTournamentUserAdapter(context, tournament.getUsers()));
        }
    }

    /**
     * Row for a tournament in any state other than started, waiting or prepared. It shows up to
     * three users in fixed slots.
     */
    public class ViewHolderRed extends RecyclerView.ViewHolder {
        com.fenvenor.spadesonline.util.view.TextView gameModeView;
        com.fenvenor.spadesonline.util.view.TextView gameCountView;
        com.fenvenor.spadesonline.util.view.TextView tournamentView;
        TournamentControllerModel tournament;

        ImageView profileView1;
        ImageView levelView1;
        ImageView profileView2;
        ImageView levelView2;
        ImageView profileView3;
        ImageView levelView3;

        com.fenvenor.spadesonline.util.view.TextView nameView1;
        com.fenvenor.spadesonline.util.view.TextView levelTextView1;
        com.fenvenor.spadesonline.util.view.TextView xpView1;
        com.fenvenor.spadesonline.util.view.TextView nameView2;
        com.fenvenor.spadesonline.util.view.TextView levelTextView2;
        com.fenvenor.spadesonline.util.view.TextView xpView2;
        com.fenvenor.spadesonline.util.view.TextView nameView3;
        com.fenvenor.spadesonline.util.view.TextView levelTextView3;
        com.fenvenor.spadesonline.util.view.TextView xpView3;

        public ViewHolderRed(View convertView ) {
            super(convertView);

            gameModeView = convertView.findViewById(R.id.tvGameMode);
            gameCountView = convertView.findViewById(R.id.tvGameCount);
            tournamentView = convertView.findViewById(R.id.tvTour);

            profileView1 = convertView.findViewById(R.id.imProfile1);
            levelView1 = convertView.findViewById(R.id.imLevel1);
            nameView1 = convertView.findViewById(R.id.tvName1);
            levelTextView1 = convertView.findViewById(R.id.tvLevel1);
            xpView1 = convertView.findViewById(R.id.tvXP1);

            profileView2 = convertView.findViewById(R.id.imProfile2);
            levelView2 = convertView.findViewById(R.id.imLevel2);
            nameView2 = convertView.findViewById(R.id.tvName2);
            levelTextView2 = convertView.findViewById(R.id.tvLevel2);
            xpView2 = convertView.findViewById(R.id.tvXP2);

            profileView3 = convertView.findViewById(R.id.imProfile3);
            levelView3 = convertView.findViewById(R.id.imLevel3);
            nameView3 = convertView.findViewById(R.id.tvName3);
            levelTextView3 = convertView.findViewById(R.id.tvLevel3);
            xpView3 = convertView.findViewById(R.id.tvXP3);
        }

        /**
         * Shows the top three users. The surrounding try makes a list with fewer than three users,
         * or a null list, end the binding early and silently. The slots are emptied first, so
         * those that are not reached show no stale data from the recycled view.
         */
        public void bind(TournamentControllerModel tournament) {
            this.tournament = tournament;
            TournamentPropertiesModel properties = tournament.getProperties();
            gameCountView.setText(context.getString(R.string.game_count, properties.getHandCount()));

            if(properties.getGameMode() == GameMode.SOLO.ordinal()){
                gameModeView.setText(context.getString(R.string.game_mode_single));
            }else if (properties.getGameMode() == GameMode.DOUBLE.ordinal()){
                gameModeView.setText(context.getString(R.string.game_mode_double));
            }

            if(properties.getWinnerCount() == 1){
                tournamentView.setText(context.getString(R.string.tournament_winner_count_1));
            }else {
                tournamentView.setText(context.getString(R.string.tournament_winner_count_2));
            }
            clearSlot(profileView1, levelView1, nameView1, levelTextView1, xpView1);
            clearSlot(profileView2, levelView2, nameView2, levelTextView2, xpView2);
            clearSlot(profileView3, levelView3, nameView3, levelTextView3, xpView3);
            try {
                BaseUserModel user = tournament.getUsers().get(0);
                // A user without a level leaves that slot's badge and level text cleared.
                if(user.getLevel() !=null) {
                    levelView1.setImageResource(user.getLevel().getLevelBadgeResourceId());
                    levelTextView1.setText(Integer.toString(user.getLevel().getLevel()));
                }
                ImageUtil.loadProfile(context, user, profileView1);
                nameView1.setText(user.getName());
                xpView1.setText(Integer.toString(user.getXP()));

                // Example: with two users, get(2) below throws. Slots 1 and 2 are filled and slot
                // 3 stays as clearSlot left it.
                user = tournament.getUsers().get(1);
                if(user.getLevel() !=null) {
                    levelView2.setImageResource(user.getLevel().getLevelBadgeResourceId());
                    levelTextView2.setText(Integer.toString(user.getLevel().getLevel()));
                }
                ImageUtil.loadProfile(context, user, profileView2);
                nameView2.setText(user.getName());
                xpView2.setText(Integer.toString(user.getXP()));

                user = tournament.getUsers().get(2);
                if(user.getLevel() !=null) {
                    levelView3.setImageResource(user.getLevel().getLevelBadgeResourceId());
                    levelTextView3.setText(Integer.toString(user.getLevel().getLevel()));
                }
                ImageUtil.loadProfile(context, user, profileView3);
                nameView3.setText(user.getName());
                xpView3.setText(Integer.toString(user.getXP()));
            }catch (Exception e){

            }
        }

        /**
         * Puts one slot back as the layout first shows it: the empty profile, no level, no texts.
         */
        private void clearSlot(ImageView profileView, ImageView levelView, TextView nameView, TextView levelTextView, TextView xpView) {
            profileView.setImageResource(R.drawable.ic_profile_empty);
            levelView.setImageDrawable(null);
            nameView.setText("");
            levelTextView.setText("");
            xpView.setText("");
        }
    }

    /**
     * Row for a waiting or prepared tournament: a fill progress bar, a joined/total count, and a
     * countdown while prepared. onJoin is abstract, so instances come from onCreateViewHolder.
     */
    public abstract class ViewHolderGreen extends RecyclerView.ViewHolder {
        com.fenvenor.spadesonline.util.view.TextView descriptionView;
        com.fenvenor.spadesonline.util.view.TextView gameModeView;
        com.fenvenor.spadesonline.util.view.TextView gameCountView;
        com.fenvenor.spadesonline.util.view.TextView totalView;
        com.fenvenor.spadesonline.util.view.TextView countView;
        com.fenvenor.spadesonline.util.view.TextView timeView;
        com.fenvenor.spadesonline.util.view.TextView tournamentView;
        ImageView dailyIconView;
        ProgressBar progressBar;
        /**
         * Owned by this holder. It is cancelled on each rebind, when the tournament is waiting,
         * and in onViewRecycled, so at most one timer writes into timeView.
         */
        CountDownTimer countDownTimer;
        com.fenvenor.spadesonline.util.view.Button joinButton;
        TournamentControllerModel tournament;
        public ViewHolderGreen(View convertView ) {
            super(convertView);
            descriptionView = convertView.findViewById(R.id.tvDescription);
            gameModeView = convertView.findViewById(R.id.tvGameMode);
            gameCountView = convertView.findViewById(R.id.tvGameCount);
            totalView = convertView.findViewById(R.id.tvTotal);
            countView = convertView.findViewById(R.id.tvCount);
            timeView = convertView.findViewById(R.id.tvTime);
            tournamentView = convertView.findViewById(R.id.tvTour);
            dailyIconView = convertView.findViewById(R.id.imDailyTournament);
            joinButton = convertView.findViewById(R.id.btnJoin);
            progressBar = convertView.findViewById(R.id.pbProgress);
            // Replaced by the listener that bind installs, so after the first bind this row's
            // button calls onJoin instead of onItemClicked.
            joinButton.setOnClickListener(v -> RecyclerTournamentAdapter.this.onItemClicked(tournament));
        }

        /**
         * Fills the parts that depend on progress and state: counts, progress bar, time label and
         * join button. It does nothing for a null model or null properties.
         */
        private void setCurrentTournament(TournamentControllerModel tournamentControllerModel) {
            if(tournamentControllerModel != null) {
                TournamentPropertiesModel properties = tournamentControllerModel.getProperties();
                if(properties != null) {
                    totalView.setText(properties.getPlayerCount() + "");
                    // A null user list counts as no one joined yet.
                    countView.setText((tournamentControllerModel.getUsers() != null ? tournamentControllerModel.getUsers().size() : 0) + "");
                    gameCountView.setText(context.getString(R.string.game_count, properties.getHandCount()));

                    if(properties.isDailyTournament()){
                        dailyIconView.setVisibility(View.VISIBLE);
                    }else{
                        dailyIconView.setVisibility(View.GONE);
                    }

                    if(properties.getWinnerCount() == 1){
                        tournamentView.setText(context.getString(R.string.tournament_winner_count_1));
                    }else {
                        tournamentView.setText(context.getString(R.string.tournament_winner_count_2));
                    }

                    if(tournamentControllerModel.getUsers() != null) {
                        // Target percent is joined users × 100 / player count in integer math.
                        // Example: 3 of 8 gives 300 / 8 = 37. The animation starts from the bar's
                        // current progress, so a rebound row moves from its old value.
                        Animation anim = new ProgressBarAnimation(progressBar, progressBar.getProgress(),
                                (tournamentControllerModel.getUsers().size() * 100) / properties.getPlayerCount());
                        anim.setDuration(1000);
                        progressBar.startAnimation(anim);
                    }
                    // Only WAITING and PREPARED reach a green row, so the else branch covers
                    // PREPARED.
                    if(properties.getState() == WAITING){
                        timeView.setVisibility(View.GONE);
                        if(countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        descriptionView.setText(context.getString(R.string.tournament_state_waiting_for_gamer));
                        joinButton.setText(context.getString(R.string.join_now));
                        joinButton.setBackgroundResource(R.drawable.selector_tournament_button_green);
                        // Waiting rows accept taps; prepared rows turn the button gray and
                        // unclickable below.
                        joinButton.setClickable(true);
                    }else{
                        timeView.setVisibility(View.VISIBLE);
                        descriptionView.setText(context.getString(R.string.tournament_state_prepared_for_gamer));
                        joinButton.setText(context.getString(R.string.wait));
                        joinButton.setBackgroundResource(R.drawable.bg_tournament_list_gray_title);
                        joinButton.setClickable(false);

                        // Any timer from an earlier bind of this recycled holder is stopped first,
                        // so two timers never write into the same label.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        // Remaining time is in seconds. The long 1000L makes the product long, and
                        // ticks come every second.
                        countDownTimer = new CountDownTimer(properties.getRemainingTime() * 1000L, 1000L) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Splits the remaining time into minutes and leftover seconds.
                                // Example: 125000 ms gives 2 minutes and 125 − 120 = 5 seconds,
                                // shown as "02:05". Minutes of 100 or more print with every digit,
                                // such as "100:00".
                                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                                String minutstr = minutes + "";
                                String secondstr = seconds + "";
                                if(minutes < 10){
                                    minutstr = "0"+minutes;
                                }

                                if(seconds < 10){
                                    secondstr = "0"+seconds;
                                }

                                timeView.setText(String.format("%s:%s", minutstr, secondstr));
                            }

                            // Nothing happens at the end, so the label keeps the last tick's text.
                            @Override
                            public void onFinish() {

                            }
                        }.start();

                    }
                }
            }
        }

        /**
         * Sets the tournament for the click handler and the static texts. It also flags users with
         * setTournamentNormal(true), as the yellow row does.
         */
        public void bind(TournamentControllerModel tournament) {
            this.tournament = tournament;
            TournamentPropertiesModel properties = tournament.getProperties();
            gameCountView.setText(context.getString(R.string.game_count, properties.getHandCount()));

            if(properties.getGameMode() == GameMode.SOLO.ordinal()){
                gameModeView.setText(context.getString(R.string.game_mode_single));
            }else if (properties.getGameMode() == GameMode.DOUBLE.ordinal()){
                gameModeView.setText(context.getString(R.string.game_mode_double));
            }

            if(properties.getWinnerCount() == 1){
                tournamentView.setText(context.getString(R.string.tournament_winner_count_1));
            }else {
                tournamentView.setText(context.getString(R.string.tournament_winner_count_2));
            }

            if(properties.isDailyTournament()){
                dailyIconView.setVisibility(View.VISIBLE);
            }else{
                dailyIconView.setVisibility(View.GONE);
            }

            if(tournament.getUsers() != null)
                for(BaseUserModel user : tournament.getUsers()){
                    user.setTournamentNormal(true);
                }
            // Replacing the listener also makes the button clickable again, which is why
            // onBindViewHolder calls setCurrentTournament afterwards.
            joinButton.setOnClickListener( v -> onJoin(tournament));
        }

        /**
         * Implemented by the anonymous subclass in onCreateViewHolder, which forwards to
         * onClickedJoin.
         */
        abstract void onJoin(TournamentControllerModel tournament);
    }
}
