/*
 * Feeds a RecyclerView of game rooms and splices up to two native ad rows, one AdMob and one
 * Facebook, into the room list. Callers hand the ads in through the two setters and then call
 * setData. setData stores the room list, inserts a placeholder RoomModel with token "0" for AdMob
 * or "1" for Facebook at a position chosen by a stored preference, records that position in
 * admobAdIndex or facebookAdIndex, and redraws the list. Every row inflates one layout holding
 * room, Facebook and AdMob views, and ViewHolder.bind picks the part to show by comparing the row
 * position with the two stored indices. Tapping an empty seat of a room row reports the room's
 * game mode, token, seat number and minimum level to the OnJoinRoomRequestListener.
 */
package com.fenvenor.spadesonline.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.network.model.GameMode;
import com.fenvenor.spadesonline.network.model.LevelModel;
import com.fenvenor.spadesonline.network.model.RoomModel;
import com.fenvenor.spadesonline.network.model.RoomPropertiesModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.ui.game.LevelManager;
import com.fenvenor.spadesonline.util.AdPreferences;
import com.fenvenor.spadesonline.util.CircleTransform;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The list it shows is the same list object the caller passed to setData, and the ad placeholder
 * rows are inserted into it, so the caller sees those extra entries too.
 */
public class RecyclerRoomAdapter extends RecyclerView.Adapter<RecyclerRoomAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so that getItemCount and the ad methods work before the first setData; after
     * that it is the list given to setData.
     */
    private List<RoomModel> rooms = new ArrayList<>();
    private OnJoinRoomRequestListener onJoinRoomRequestListener;

    private NativeAd facebookNativeAd;
    /**
     * Position of the AdMob placeholder row in rooms, or -1 when there is none. bind treats the
     * row at this position as the AdMob ad, whatever RoomModel sits there.
     */
    private int admobAdIndex = -1;
    /**
     * Position of the Facebook placeholder row in rooms, or -1 when there is none; bind checks it
     * before admobAdIndex.
     */
    private int facebookAdIndex = -1;
    private boolean isFacebookNativeAdRegistered = false;
    /**
     * AdMob native ad drawn in its row; addAdmobNativeAd adds no row while this is null.
     */
    private com.google.android.gms.ads.nativead.NativeAd nativeAppInstallAd;

    public RecyclerRoomAdapter(Context context, OnJoinRoomRequestListener onJoinRoomRequestListener) {
        // The inflater is fetched once here and reused by onCreateViewHolder for every row.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.onJoinRoomRequestListener = onJoinRoomRequestListener;
    }

    /**
     * Places the AdMob placeholder row into rooms and records its position, shifting a recorded
     * Facebook position when the AdMob row lands ahead of it.
     */
    public synchronized void addAdmobNativeAd() {

        // With no AdMob ad set, neither the list nor admobAdIndex is touched.
        if (nativeAppInstallAd == null) return;

        int size = rooms.size();
        int _admobAdIndex;

        // Preference 0 puts the AdMob row at position 1 and leaves position 4 to Facebook; any
        // other value puts it at 4 and leaves 1 to Facebook.
        if (AdPreferences.getShowAdmobNativeFirst(context) == 0) {
            //FB second
            if (size < 2) {
                // A list too short to reach the fixed position gets the ad at its end. Example:
                // with one room the index becomes 1, which equals the size, so the placeholder is
                // appended after that room.
                _admobAdIndex = rooms.size();
            } else {
                _admobAdIndex = 1;
            }
            // Inserting at position 1 pushes a Facebook row recorded further down by one place, so
            // its stored index follows it.
            if (facebookAdIndex != -1) {
                facebookAdIndex++;
            }



        } else {
            // FB first
            if (size < 5) {
                _admobAdIndex = rooms.size();
            } else {
                _admobAdIndex = 4;
            }

        }
        // Each branch above yields an index no larger than size, so this test holds whenever it is
        // reached.
        if (size >= _admobAdIndex) {
            // An empty room list gets no ad row. The index is reset to -1 so that bind never
            // treats position 0 as an ad.
            if (rooms.size() > 0) {

                admobAdIndex = _admobAdIndex;
                // An earlier AdMob placeholder is taken out first, so a repeated call moves the ad
                // row instead of adding another.
                clearArrayFromAdsRow("0");

                RoomModel _roomModel = new RoomModel();
                // Token "0" marks the AdMob placeholder; clearArrayFromAdsRow and the room branch
                // of bind recognise it by this token.
                _roomModel.setRoomToken("0");

                // The size is read again because the removal above may have shortened the list.
                // add(index, …) would throw for an index past the end, so in that case the
                // placeholder is appended.
                if (rooms.size() > _admobAdIndex) {
                    rooms.add(_admobAdIndex, _roomModel);
                } else {
                    rooms.add(_roomModel);
                }
            } else {
                admobAdIndex = -1;
            }
        }
    }

    /**
     * Mirrors addAdmobNativeAd for the Facebook ad, with the two positions swapped. Example with
     * preference 1 and ten rooms: the Facebook row goes in at 1, then addAdmobNativeAd sees eleven
     * rows and places its own row at 4.
     */
    public synchronized void addFacebookNativeAd() {

        // With no Facebook ad set, neither the list nor facebookAdIndex is touched.
        if (facebookNativeAd == null) return;

        int size = rooms.size();
        int _facebookAdIndex;

        if (AdPreferences.getShowAdmobNativeFirst(context) == 0) {

            // Preference 0 places the Facebook row at 4, or at the end of a list with fewer than
            // five rows.
            if (size < 5) {
                _facebookAdIndex = rooms.size();
            } else {
                _facebookAdIndex = 4;
            }


        } else {

            // Any other preference places it at 1, or at the end of a list with fewer than two
            // rows.
            if (size < 2) {
                _facebookAdIndex = rooms.size();
            } else {
                _facebookAdIndex = 1;
            }
            // Here Facebook takes position 1, so a recorded AdMob row further down moves by one
            // place.
            if (admobAdIndex != -1) {
                admobAdIndex++;
            }



        }

        if (size >= _facebookAdIndex) {
            // With no rooms, no Facebook row is added and the index becomes -1.
            if (rooms.size() > 0) {

                facebookAdIndex = _facebookAdIndex;
                clearArrayFromAdsRow("1");

                RoomModel _roomModel = new RoomModel();
                // Token "1" marks the Facebook placeholder.
                _roomModel.setRoomToken("1");

                // Appending covers an index that lies past the end after the removal above, where
                // an insert at that index would throw.
                if (rooms.size() > _facebookAdIndex) {
                    rooms.add(_facebookAdIndex, _roomModel);
                } else {
                    rooms.add(_roomModel);
                }
            } else {
                facebookAdIndex = -1;
            }
        }
    }


    /**
     * Drops placeholder rows whose token equals adToken ("0" for AdMob, "1" for Facebook). Every
     * RoomModel in the list needs a non-null token here, because equals is called on it.
     */
    public void clearArrayFromAdsRow(String adToken) {

        if (rooms == null) return;
        for (int i = 0; i < rooms.size(); i++) {
            if (rooms.get(i).getRoomToken().equals(adToken)) {
                rooms.remove(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        // setData swaps a null argument for an empty list, so this guard only covers the field
        // itself.
        if (rooms == null) {
            return 0;
        }
        return rooms.size();
    }

    /**
     * Replaces the shown rooms with the given list itself, not a copy, inserts the ad placeholders
     * into it and redraws every row. A null argument becomes a new empty list, which gets no ad
     * rows.
     */
    public void setData(List<RoomModel> rooms) {

        if (rooms == null) {
            rooms = new ArrayList<>();
        }
        this.rooms = rooms;

        // The ad meant to sit nearer the top is inserted first. Example with preference 0 and ten
        // rooms: AdMob goes in at 1, Facebook then sees eleven rows and goes in at 4, so the rows
        // read room, AdMob, room, room, Facebook, room and so on.
        if (AdPreferences.getShowAdmobNativeFirst(context) == 1) {
            addFacebookNativeAd();
            addAdmobNativeAd();
        } else {
            addAdmobNativeAd();
            addFacebookNativeAd();
        }
        // The whole list is redrawn because the inserted ad rows shift the positions of every room
        // after them.
        notifyDataSetChanged();
    }

    /**
     * Only stores the ad. The row appears when setData or a direct call to addFacebookNativeAd
     * runs.
     */
    public void setFacebookNativeAd(NativeAd facebookNativeAd) {
        this.facebookNativeAd = facebookNativeAd;
    }

    /**
     * Only stores the ad. The row appears when setData or a direct call to addAdmobNativeAd runs.
     */
    public void setNativeAppInstallAd(com.google.android.gms.ads.nativead.NativeAd ad) {
        nativeAppInstallAd = ad;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The RoomModel at the position is passed even for ad rows; bind decides by position, not
        // by the model.
        holder.bind(rooms.get(position), position);
    }

    @Override
    public RecyclerRoomAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses this one layout with its room, Facebook and AdMob parts, so a recycled
        // holder may have shown any kind of row before. Each path of bind therefore sets the
        // visibility of all three parts.
        View view = inflater.inflate(R.layout.item_room, null);
        return new ViewHolder(view);
    }


    /**
     * Looks up every view of the row layout once and fills the room, Facebook or AdMob part in
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
            // Used for strings, the bidding-type array and the ad choice views created in bind.
            itemContext = view.getContext();
            roomRootLayout = view.findViewById(R.id.roomRootCL);
            gameMode = view.findViewById(R.id.tvGameMode);
            biddingType = view.findViewById(R.id.tvBiddingType);
            handCount = view.findViewById(R.id.tvHandCount);
            handTime = view.findViewById(R.id.tvHandTime);
            minLevel = view.findViewById(R.id.tvMinLevel);
            friendHereText = view.findViewById(R.id.yourFriendIsHereTV);

            // The suffixes 0 to 3 match the seat number that a user's getTurn value selects in
            // bind.
            avatar0 = view.findViewById(R.id.imProfile0);
            avatar1 = view.findViewById(R.id.imProfile1);
            avatar2 = view.findViewById(R.id.imProfile2);
            avatar3 = view.findViewById(R.id.imProfile3);

            name0 = view.findViewById(R.id.tvName0);
            name1 = view.findViewById(R.id.tvName1);
            name2 = view.findViewById(R.id.tvName2);
            name3 = view.findViewById(R.id.tvName3);

            seat0 = view.findViewById(R.id.tvSeat0);
            seat1 = view.findViewById(R.id.tvSeat1);
            seat2 = view.findViewById(R.id.tvSeat2);
            seat3 = view.findViewById(R.id.tvSeat3);

            xp0 = view.findViewById(R.id.tvXP0);
            xp1 = view.findViewById(R.id.tvXP1);
            xp2 = view.findViewById(R.id.tvXP2);
            xp3 = view.findViewById(R.id.tvXP3);

            level0 = view.findViewById(R.id.tvLevel0);
            level1 = view.findViewById(R.id.tvLevel1);
            level2 = view.findViewById(R.id.tvLevel2);
            level3 = view.findViewById(R.id.tvLevel3);

            levelIcon0 = view.findViewById(R.id.imLevel0);
            levelIcon1 = view.findViewById(R.id.imLevel1);
            levelIcon2 = view.findViewById(R.id.imLevel2);
            levelIcon3 = view.findViewById(R.id.imLevel3);

            // bind shows group N only when a user sits in seat N, and then hides seat N's text
            // view, which is the tap target for joining.
            group0 = view.findViewById(R.id.group0);
            group1 = view.findViewById(R.id.group1);
            group2 = view.findViewById(R.id.group2);
            group3 = view.findViewById(R.id.group3);


            /******************************* FB AD VIEWS ******************************************/

            facebookMediaView = view.findViewById(R.id.facebookNativeAdView);

            facebookAdIcon = view.findViewById(R.id.native_ad_icon);
            facebookAdTitle = view.findViewById(R.id.native_ad_title);
            facebookAdSocialContext = view.findViewById(R.id.native_ad_social_context);
            facebookAdBody = view.findViewById(R.id.native_ad_body);
            facebookAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);
            facebookAdChoicesContainer = view.findViewById(R.id.ad_choices_container);
            // Passed to registerViewForInteraction as the ad's container view.
            facebookNativeAdContainer = view.findViewById(R.id.nativeAdContainerLL);
            // Outer NativeAdLayout whose visibility bind switches; the AdOptionsView is also built
            // with it.
            facebookAdContainer = view.findViewById(R.id.nativeAdContainerNL);

            /******************************** ADMOB AD VIEWS **************************************/

            admobAdContainer = view.findViewById(R.id.admobNativeAdContainerLL);

            // bind registers the AdMob asset views below with this NativeAdView.
            admobNativeAdView = view.findViewById(R.id.admobNativeAdView);

            admobMediaView = view.findViewById(R.id.admobMediaView);
            admobAdIcon = view.findViewById(R.id.admob_native_ad_icon);

            admobImageView = view.findViewById(R.id.admobImageView);

            admobAdTitle = view.findViewById(R.id.admob_native_ad_title);
            admobAdSocialContext = view.findViewById(R.id.admob_native_ad_social_context);
            admobAdBody = view.findViewById(R.id.admob_native_ad_body);
            admobAdCallToAction = view.findViewById(R.id.admob_native_ad_call_to_action);
            admobAdChoicesContainer = view.findViewById(R.id.admob_ad_choices_container);



        }

        Context itemContext;

        ConstraintLayout roomRootLayout;
        TextView gameMode;
        TextView biddingType;
        TextView handCount;
        TextView handTime;
        TextView minLevel;
        TextView friendHereText;

        ImageView avatar0;
        ImageView avatar1;
        ImageView avatar2;
        ImageView avatar3;

        TextView name0;
        TextView name1;
        TextView name2;
        TextView name3;

        TextView seat0;
        TextView seat1;
        TextView seat2;
        TextView seat3;

        TextView xp0;
        TextView xp1;
        TextView xp2;
        TextView xp3;

        TextView level0;
        TextView level1;
        TextView level2;
        TextView level3;

        ImageView levelIcon0;
        ImageView levelIcon1;
        ImageView levelIcon2;
        ImageView levelIcon3;

        Group group0;
        Group group1;
        Group group2;
        Group group3;

        com.facebook.ads.MediaView facebookMediaView;
        ImageView facebookAdIcon;
        TextView facebookAdTitle;
        TextView facebookAdSocialContext;
        TextView facebookAdBody;
        Button facebookAdCallToAction;
        LinearLayout facebookAdChoicesContainer;
        LinearLayout facebookNativeAdContainer;
        NativeAdLayout facebookAdContainer;

        LinearLayout admobAdContainer;
        NativeAdView admobNativeAdView;
        com.google.android.gms.ads.nativead.MediaView admobMediaView;
        ImageView admobAdIcon;

        ImageView admobImageView;

        TextView admobAdTitle;
        TextView admobAdSocialContext;
        TextView admobAdBody;
        Button admobAdCallToAction;
        LinearLayout admobAdChoicesContainer;


        /**
         * Draws one row, and the position decides whether it is an ad. A match with
         * facebookAdIndex takes the Facebook branch and a match with admobAdIndex the AdMob
         * branch; if both indices are equal, Facebook wins. Any other position is drawn as a room.
         */
        private void bind(final RoomModel room, int position) {

            if (position == admobAdIndex || position == facebookAdIndex) {

                if (position == facebookAdIndex) {

                    /*************************************** FB *******************************************/


                    admobAdContainer.setVisibility(View.GONE);
                    roomRootLayout.setVisibility(View.GONE);

                    // With no Facebook ad set, this row shows none of its three parts.
                    if (facebookNativeAd != null) {

                        facebookAdContainer.setVisibility(View.VISIBLE);

                        // Set the Text.
                        if (facebookNativeAd.getAdvertiserName() != null) {
                            // Each text is set only when the ad supplies it; otherwise the view
                            // keeps what it already held.
                            facebookAdTitle.setText(facebookNativeAd.getAdvertiserName());
                        }
                        if (facebookNativeAd.getAdSocialContext() != null) {
                            facebookAdSocialContext.setText(facebookNativeAd.getAdSocialContext());
                        }
                        if (facebookNativeAd.getAdBodyText() != null) {
                            facebookAdBody.setText(facebookNativeAd.getAdBodyText());
                        }
                        if (facebookNativeAd.getAdCallToAction() != null) {
                            facebookAdCallToAction.setText(facebookNativeAd.getAdCallToAction());
                        } else {
                            facebookAdCallToAction.setVisibility(View.INVISIBLE);
                        }
                        // This overrides the visibility chosen just above, so hasCallToAction
                        // alone decides whether the button shows.
                        facebookAdCallToAction.setVisibility(
                                facebookNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                        // The options view is tied to this ad and this container. It replaces the one
                        // an earlier bind of this row put into the choices container.
                        AdOptionsView adOptionsView = new AdOptionsView(this.itemContext, facebookNativeAd, facebookAdContainer);
                        // The text, button, icon and media views become the ad's click targets.
                        List<View> clickableViews = new ArrayList<>();
                        facebookAdChoicesContainer.removeAllViews();
                        facebookAdChoicesContainer.addView(adOptionsView);

                        clickableViews.add(facebookAdBody);
                        clickableViews.add(facebookAdSocialContext);
                        clickableViews.add(facebookAdTitle);
                        clickableViews.add(facebookAdCallToAction);
                        clickableViews.add(facebookAdIcon);
                        clickableViews.add(facebookMediaView);

                        isFacebookNativeAdRegistered = true;

                        // Hands the container, media view, icon and click targets to the Facebook
                        // SDK so it can handle impressions and clicks on them.
                        facebookNativeAd.registerViewForInteraction(
                                facebookNativeAdContainer,
                                facebookMediaView,
                                facebookAdIcon,
                                clickableViews);


                    } else {

                        facebookAdContainer.setVisibility(View.GONE);
                    }

                } else {

                    /*************************************** Admob *******************************************/

                    roomRootLayout.setVisibility(View.GONE);
                    // The room and Facebook parts are hidden because a recycled holder may have
                    // shown either one.
                    facebookAdContainer.setVisibility(View.GONE);

                    // With no AdMob ad set, the AdMob part is hidden too and the row shows none of
                    // its parts.
                    if (nativeAppInstallAd != null) {

                        admobAdContainer.setVisibility(View.VISIBLE);
                        admobNativeAdView.setVisibility(View.VISIBLE);
                        // Set the Text.
                        if (nativeAppInstallAd.getHeadline() != null) {
                            admobAdTitle.setText(nativeAppInstallAd.getHeadline());
                        }
                        // Each asset view is registered with the NativeAdView even when its text
                        // is null, so the SDK knows which view holds which asset.
                        admobNativeAdView.setHeadlineView(admobAdTitle);
                        if (nativeAppInstallAd.getStore() != null) {
                            admobAdSocialContext.setText(nativeAppInstallAd.getStore());
                        }
                        admobNativeAdView.setStoreView(admobAdSocialContext);
                        if (nativeAppInstallAd.getBody() != null) {
                            admobAdBody.setText(nativeAppInstallAd.getBody());
                        }
                        admobNativeAdView.setBodyView(admobAdBody);
                        // When the ad has no call-to-action, the button is hidden and never
                        // registered with the ad view.
                        if (nativeAppInstallAd.getCallToAction() != null) {
                            admobAdCallToAction.setText(nativeAppInstallAd.getCallToAction());
                            admobNativeAdView.setCallToActionView(admobAdCallToAction);
                        } else {
                            admobAdCallToAction.setVisibility(View.INVISIBLE);
                        }

                        com.google.android.gms.ads.nativead.NativeAd.Image icon = nativeAppInstallAd.getIcon();

                        // The icon view is registered only when the ad has an icon.
                        if (icon != null) {
                            admobAdIcon.setImageDrawable(icon.getDrawable());
                            admobNativeAdView.setIconView(admobAdIcon);
                        }

                        // A new AdChoicesView replaces any that an earlier bind of this holder
                        // left in the container.
                        AdChoicesView adChoicesView = new AdChoicesView(this.itemContext);
                        admobAdChoicesContainer.removeAllViews();
                        admobAdChoicesContainer.addView(adChoicesView);
                        admobNativeAdView.setAdChoicesView(adChoicesView);

                        // The media view is always registered, but content is set only when the ad
                        // has some.
                        admobNativeAdView.setMediaView(admobMediaView);
                        if (nativeAppInstallAd.getMediaContent() != null) {
                            admobMediaView.setMediaContent(nativeAppInstallAd.getMediaContent());
                        }

                        // Called after every asset view is registered, so the ad is attached to a
                        // fully wired view.
                        admobNativeAdView.setNativeAd(nativeAppInstallAd);


                    } else {
                        admobAdContainer.setVisibility(View.GONE);
                    }

                }

            } else {

                /*************************************** ROOMS *******************************************/

                if (room == null || room.getRoomToken() == null || room.getRoomToken().equals("1") || room.getRoomToken().equals("0")) {
                    // Catches a null room or token, and a placeholder whose position matches
                    // neither stored ad index. Such a row is hidden instead of being drawn as an
                    // empty room.
                    roomRootLayout.setVisibility(View.GONE);
                    facebookAdContainer.setVisibility(View.GONE);
                    admobAdContainer.setVisibility(View.GONE);
                    return;
                }

                // The ad parts are hidden because this holder may have shown an ad row before.
                roomRootLayout.setVisibility(View.VISIBLE);
                facebookAdContainer.setVisibility(View.GONE);
                admobAdContainer.setVisibility(View.GONE);

                final RoomPropertiesModel properties = room.getProperties();

                List<UserModel> users = room.getUsers();
                // All four seats start empty, with the seat label shown and the user group hidden.
                // The loop below reveals the occupied seats, so a recycled holder does not keep
                // the users of another room.
                group0.setVisibility(View.GONE);
                group1.setVisibility(View.GONE);
                group2.setVisibility(View.GONE);
                group3.setVisibility(View.GONE);
                seat0.setVisibility(View.VISIBLE);
                seat1.setVisibility(View.VISIBLE);
                seat2.setVisibility(View.VISIBLE);
                seat3.setVisibility(View.VISIBLE);

                // INVISIBLE instead of GONE keeps the label's space in the layout.
                if (room.isYourFriendHere()) {
                    friendHereText.setVisibility(View.VISIBLE);
                } else {
                    friendHereText.setVisibility(View.INVISIBLE);
                }

                if (users != null) {
                    for (int i = 0; i < users.size(); i++) {
                        UserModel user = users.get(i);
                        if (user == null) continue;
                        // getTurn picks the seat from 0 to 3. A user with any other turn is not
                        // shown, and a second user with the same turn overwrites the first.
                        switch (user.getTurn()) {
                            case 0:
                                group0.setVisibility(View.VISIBLE);
                                seat0.setVisibility(View.GONE);
                                // With no avatar URL, the image comes from the drawable given by
                                // getAvatarRes. Either way Picasso shows the empty-profile
                                // placeholder while loading and applies CircleTransform.
                                if (TextUtils.isEmpty(user.getAvatarUrl())) {
                                    Picasso.get()
                                            .load(user.getAvatarRes())
                                            .placeholder(R.drawable.ic_profile_empty)
                                            .transform(new CircleTransform())
                                            .into(avatar0);
                                } else {
                                    Picasso.get()
                                            .load(user.getAvatarUrl())
                                            .transform(new CircleTransform())
                                            .placeholder(R.drawable.ic_profile_empty)
                                            .into(avatar0);
                                }
                                name0.setText(user.getName());
                                xp0.setText(Integer.toString(user.getXP()));
                                // LevelManager derives both the badge and the level number from
                                // the user's XP.
                                LevelModel levelModel0 = LevelManager.getUserLevelModel(user.getXP());
                                levelIcon0.setImageResource(levelModel0.getLevelBadgeResourceId());
                                level0.setText(Integer.toString(levelModel0.getLevel()));
                                xp0.setText(user.getXP() + "");
                                break;
                            case 1:
                                group1.setVisibility(View.VISIBLE);
                                seat1.setVisibility(View.GONE);
                                if (TextUtils.isEmpty(user.getAvatarUrl())) {
                                    Picasso.get()
                                            .load(user.getAvatarRes())
                                            .placeholder(R.drawable.ic_profile_empty)
                                            .transform(new CircleTransform())
                                            .into(avatar1);
                                } else {
                                    Picasso.get()
                                            .load(user.getAvatarUrl())
                                            .transform(new CircleTransform())
                                            .placeholder(R.drawable.ic_profile_empty)
                                            .into(avatar1);
                                }
                                name1.setText(user.getName());
                                xp1.setText(user.getXP() + "");
                                LevelModel levelModel1 = LevelManager.getUserLevelModel(user.getXP());
                                levelIcon1.setImageResource(levelModel1.getLevelBadgeResourceId());
                                level1.setText(Integer.toString(levelModel1.getLevel()));
                                break;
                            case 2:
                                group2.setVisibility(View.VISIBLE);
                                seat2.setVisibility(View.GONE);
                                if (TextUtils.isEmpty(user.getAvatarUrl())) {
                                    Picasso.get()
                                            .load(user.getAvatarRes())
                                            .placeholder(R.drawable.ic_profile_empty)
                                            .transform(new CircleTransform())
                                            .into(avatar2);
                                } else {
                                    Picasso.get()
                                            .load(user.getAvatarUrl())
                                            .transform(new CircleTransform())
                                            .placeholder(R.drawable.ic_profile_empty)
                                            .into(avatar2);
                                }
                                name2.setText(user.getName());
                                xp2.setText(user.getXP() + "");
                                LevelModel levelModel2 = LevelManager.getUserLevelModel(user.getXP());
                                levelIcon2.setImageResource(levelModel2.getLevelBadgeResourceId());
                                level2.setText(Integer.toString(levelModel2.getLevel()));
                                break;
                            case 3:
                                group3.setVisibility(View.VISIBLE);
                                seat3.setVisibility(View.GONE);
                                if (TextUtils.isEmpty(user.getAvatarUrl())) {
                                    Picasso.get()
                                            .load(user.getAvatarRes())
                                            .placeholder(R.drawable.ic_profile_empty)
                                            .transform(new CircleTransform())
                                            .into(avatar3);
                                } else {
                                    Picasso.get()
                                            .load(user.getAvatarUrl())
                                            .transform(new CircleTransform())
                                            .placeholder(R.drawable.ic_profile_empty)
                                            .into(avatar3);
                                }
                                name3.setText(user.getName());
                                xp3.setText(user.getXP() + "");
                                LevelModel levelModel3 = LevelManager.getUserLevelModel(user.getXP());
                                levelIcon3.setImageResource(levelModel3.getLevelBadgeResourceId());
                                level3.setText(Integer.toString(levelModel3.getLevel()));
                                break;
                        }
                    }
                }
                // Without properties, the game-mode label is hidden and the seats take no taps.
                // The bidding, hand and level texts keep the values from the previous bind of
                // this holder.
                if (room.getProperties() == null) {
                    gameMode.setVisibility(View.GONE);
                    seat0.setOnClickListener(null);
                    seat1.setOnClickListener(null);
                    seat2.setOnClickListener(null);
                    seat3.setOnClickListener(null);
                } else {
                    gameMode.setVisibility(View.VISIBLE);
                    // The game mode is an int compared with GameMode ordinals. A value matching
                    // neither SOLO nor DOUBLE leaves the label's earlier text and background.
                    if (properties.getGameMode() == GameMode.SOLO.ordinal()) {
                        gameMode.setText(itemContext.getString(R.string.game_mode_solo));
                        gameMode.setBackgroundResource(R.drawable.ic_blue_with_light);
                    } else if (properties.getGameMode() == GameMode.DOUBLE.ordinal()) {
                        gameMode.setText(itemContext.getString(R.string.game_mode_double));
                        gameMode.setBackgroundResource(R.drawable.ic_orange_with_light);
                    }

                    String[] biddingTypeOptions = itemContext.getResources().getStringArray(R.array.bidding_type);
                    // getBiddingType is used as an index into the bidding_type string array, so it
                    // must lie within that array's bounds or ArrayIndexOutOfBoundsException is
                    // thrown.
                    biddingType.setText(biddingTypeOptions[properties.getBiddingType()]);
                    handCount.setText(Integer.toString(properties.getHandCount()));
                    handTime.setText(Integer.toString(properties.getHandTime()));
                    // A minimum level of 0 shows the "no" string instead of a number.
                    if (properties.getMinLevel() == 0) {
                        minLevel.setText(itemContext.getString(R.string.no));
                    } else {
                        minLevel.setText(Integer.toString(properties.getMinLevel()));
                    }
                    // Listeners go on all four seat labels, but an occupied seat's label is gone
                    // and takes no touches, so only empty seats can be tapped.
                    if (room.getRoomToken() != null) {
                        // Each listener reports its own seat number with the room's game mode,
                        // token and minimum level, read at the moment of the tap.
                        seat0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onJoinRoomRequestListener != null) {
                                    onJoinRoomRequestListener.onJoin(properties.getGameMode(), room.getRoomToken(), 0, properties.getMinLevel());
                                }
                            }
                        });
                        seat1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onJoinRoomRequestListener != null) {
                                    onJoinRoomRequestListener.onJoin(properties.getGameMode(), room.getRoomToken(), 1, properties.getMinLevel());
                                }
                            }
                        });
                        seat2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onJoinRoomRequestListener != null) {
                                    onJoinRoomRequestListener.onJoin(properties.getGameMode(), room.getRoomToken(), 2, properties.getMinLevel());
                                }
                            }
                        });
                        seat3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onJoinRoomRequestListener != null) {
                                    onJoinRoomRequestListener.onJoin(properties.getGameMode(), room.getRoomToken(), 3, properties.getMinLevel());
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Receives a request to join a room at a seat from 0 to 3. gameMode is the raw int from the
     * room properties, matching a GameMode ordinal.
     */
    public interface OnJoinRoomRequestListener {
        void onJoin(int gameMode, String roomToken, int seat, int minLevel);
    }
}
