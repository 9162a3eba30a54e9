/*
 * Shows a full-screen dialog with up to three daily-ranking entries, filling each entry's avatar,
 * name, level badge, level number, raw XP and a "+XP" award. Entries are read in list order, but
 * the first two swap screen slots: list item 0 fills the views ending in 1 and item 1 fills those
 * ending in 0. The award XP for a slot comes from pointModelList at the slot's own number, not at
 * the list position. Tapping a filled avatar sends a user-detail request with this dialog as the
 * callback, and a successful response opens the profile screen.
 */
package com.fenvenor.spadesonline.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseActivity;
import com.fenvenor.spadesonline.network.GenericRetrofit;
import com.fenvenor.spadesonline.network.callback.GetUserDetailCallback;
import com.fenvenor.spadesonline.network.model.LevelModel;
import com.fenvenor.spadesonline.network.model.PointModel;
import com.fenvenor.spadesonline.network.model.UserRankModel;
import com.fenvenor.spadesonline.network.request.GetUserDetailRequest;
import com.fenvenor.spadesonline.network.response.GetUserDetailResponse;
import com.fenvenor.spadesonline.ui.game.LevelManager;
import com.fenvenor.spadesonline.ui.profile.ACProfile;
import com.fenvenor.spadesonline.util.CircleTransform;
import com.fenvenor.spadesonline.util.Utils;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Acts as its own GetUserDetailCallback, so every avatar click routes its response back to
 * onSuccess or onError here.
 */
public class DGDailyWinners extends Dialog implements GetUserDetailCallback{
    /**
     * All setup runs here, so the dialog is complete once constructed. pointModelList must reach
     * the highest slot that gets filled: a non-null item 0 alone already reads index 1.
     */
    public DGDailyWinners(final Context context, List<UserRankModel> userRankModelList,List<PointModel> pointModelList) {
        super(context);

        // Must come before setContentView, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow()!= null){
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Either an outside tap, back, or the close icon dismisses the dialog, and none of them
        // trigger anything else.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.dg_winners);

        ImageView imProfile0 = findViewById(R.id.imProfile0);
        ImageView imProfile1 = findViewById(R.id.imProfile1);
        ImageView imProfile2 = findViewById(R.id.imProfile2);

        com.fenvenor.spadesonline.util.view.TextView tvName0 = findViewById(R.id.tvName0);
        com.fenvenor.spadesonline.util.view.TextView tvName1 = findViewById(R.id.tvName1);
        com.fenvenor.spadesonline.util.view.TextView tvName2 = findViewById(R.id.tvName2);

        com.fenvenor.spadesonline.util.view.TextView tvLevel0 = findViewById(R.id.tvLevel0);
        com.fenvenor.spadesonline.util.view.TextView tvLevel1 = findViewById(R.id.tvLevel1);
        com.fenvenor.spadesonline.util.view.TextView tvLevel2 = findViewById(R.id.tvLevel2);
        ImageView imLevel0 = findViewById(R.id.imLevel0);
        ImageView imLevel1 = findViewById(R.id.imLevel1);
        ImageView imLevel2 = findViewById(R.id.imLevel2);
        com.fenvenor.spadesonline.util.view.TextView tvXP0 = findViewById(R.id.tvXP0);
        com.fenvenor.spadesonline.util.view.TextView tvXP1 = findViewById(R.id.tvXP1);
        com.fenvenor.spadesonline.util.view.TextView tvXP2 = findViewById(R.id.tvXP2);

        com.fenvenor.spadesonline.util.view.TextView tvPoint0 = findViewById(R.id.tvPoint0);
        ImageView imPoint0 = findViewById(R.id.imPoint0);
        com.fenvenor.spadesonline.util.view.TextView tvPoint1 = findViewById(R.id.tvPoint1);
        ImageView imPoint1 = findViewById(R.id.imPoint1);
        com.fenvenor.spadesonline.util.view.TextView tvPoint2 = findViewById(R.id.tvPoint2);
        ImageView imPoint2 = findViewById(R.id.imPoint2);

        ImageView imClose = findViewById(R.id.imClose);

        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Items past index 2 match no branch and are ignored, and an empty list leaves every slot
        // as the layout defines it.
        for (int i=0;i<userRankModelList.size();i++){
            UserRankModel userRankModel = userRankModelList.get(i);
            // A null item leaves its slot untouched, including the point views, which are made
            // visible only for filled slots.
            if (userRankModel == null){
                continue;
            }

            // Example: for the list [A, B], A fills slot 1 with pointModelList.get(1), B fills
            // slot 0 with get(0), and slot 2 stays unset.
            if (i==0){
                // With no avatar URL the bundled avatar resource is loaded instead; either way the
                // placeholder shows until Picasso finishes.
                if (TextUtils.isEmpty(userRankModel.getAvatarUrl())){
                    Picasso.get().load(userRankModel.getAvatarRes()).placeholder(R.drawable.ic_profile_empty)
                            .transform(new CircleTransform()).into(imProfile1);
                }else {
                    Picasso.get().load(userRankModel.getAvatarUrl()).transform(new CircleTransform()).placeholder(R.drawable.ic_profile_empty)
                            .into(imProfile1);
                }
                // The model is stored on the view so the shared click logic reads the user from
                // the tapped view rather than from the loop variable.
                imProfile1.setTag(userRankModel);
                imProfile1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a connection only a long toast is shown and no request is sent.
                        if (!Utils.checkConnection(getContext())) {
                            BaseActivity.showToast(context,context.getString(R.string.checkConnection),Toast.LENGTH_LONG);
                            return;
                        }
                        // Only the user field of the stored model is sent. The response arrives in
                        // onSuccess or onError below.
                        UserRankModel userDetail = (UserRankModel) view.getTag();
                        GetUserDetailRequest getUserDetailRequest = new GetUserDetailRequest();
                        getUserDetailRequest.setUser(userDetail.getUser());
                        GenericRetrofit.getUserDetail(getUserDetailRequest,DGDailyWinners.this);
                    }
                });
                // A null name keeps whatever text the layout gives tvName1.
                if (userRankModel.getName()!=null){
                    tvName1.setText(userRankModel.getName());
                }
                // The level comes from the XP total through LevelManager. The badge and level
                // number show that result, while tvXP shows the unconverted XP.
                LevelModel levelModel = LevelManager.getUserLevelModel(userRankModel.getXP());
                imLevel1.setImageResource(levelModel.getLevelBadgeResourceId());
                tvLevel1.setText(Integer.toString(levelModel.getLevel()));

                tvPoint1.setVisibility(View.VISIBLE);
                imPoint1.setVisibility(View.VISIBLE);

                tvXP1.setText(Integer.toString(userRankModel.getXP()));
                // Example: an award of 50 XP is shown as "+50". The value is read at index 1
                // because this branch fills slot 1.
                tvPoint1.setText("+"+Integer.toString(pointModelList.get(1).getXp()));
            }else if (i==1){
                if (TextUtils.isEmpty(userRankModel.getAvatarUrl())){
                    Picasso.get().load(userRankModel.getAvatarRes()).placeholder(R.drawable.ic_profile_empty)
                            .transform(new CircleTransform()).into(imProfile0);
                }else{
                    Picasso.get().load(userRankModel.getAvatarUrl()).transform(new CircleTransform()).placeholder(R.drawable.ic_profile_empty)
                            .into(imProfile0);
                }
                imProfile0.setTag(userRankModel);
                imProfile0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!Utils.checkConnection(getContext())) {
                            BaseActivity.showToast(context,context.getString(R.string.checkConnection),Toast.LENGTH_LONG);
                            return;
                        }
                        UserRankModel userDetail = (UserRankModel) view.getTag();
                        GetUserDetailRequest getUserDetailRequest = new GetUserDetailRequest();
                        getUserDetailRequest.setUser(userDetail.getUser());
                        GenericRetrofit.getUserDetail(getUserDetailRequest,DGDailyWinners.this);
                    }
                });
                if (userRankModel.getName()!=null){
                    tvName0.setText(userRankModel.getName());
                }
                LevelModel levelModel = LevelManager.getUserLevelModel(userRankModel.getXP());
                imLevel0.setImageResource(levelModel.getLevelBadgeResourceId());
                tvLevel0.setText(Integer.toString(levelModel.getLevel()));

                tvPoint0.setVisibility(View.VISIBLE);
                imPoint0.setVisibility(View.VISIBLE);

                tvXP0.setText(Integer.toString(userRankModel.getXP()));
                // Slot 0 reads the award at index 0, even though its data comes from list item 1.
                tvPoint0.setText("+"+Integer.toString(pointModelList.get(0).getXp()));

            }else if (i==2){
                if (TextUtils.isEmpty(userRankModel.getAvatarUrl())){
                    Picasso.get().load(userRankModel.getAvatarRes()).placeholder(R.drawable.ic_profile_empty)
                            .transform(new CircleTransform()).into(imProfile2);
                }else {
                    Picasso.get().load(userRankModel.getAvatarUrl()).transform(new CircleTransform()).placeholder(R.drawable.ic_profile_empty)
                            .into(imProfile2);
                }
                imProfile2.setTag(userRankModel);
                imProfile2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!Utils.checkConnection(getContext())) {
                            BaseActivity.showToast(context,context.getString(R.string.checkConnection),Toast.LENGTH_LONG);
                            return;
                        }
                        UserRankModel userDetail = (UserRankModel) view.getTag();
                        GetUserDetailRequest getUserDetailRequest = new GetUserDetailRequest();
                        getUserDetailRequest.setUser(userDetail.getUser());
                        GenericRetrofit.getUserDetail(getUserDetailRequest,DGDailyWinners.this);

                    }
                });
                if (userRankModel.getName()!=null){
                    tvName2.setText(userRankModel.getName());
                }
                LevelModel levelModel = LevelManager.getUserLevelModel(userRankModel.getXP());
                imLevel2.setImageResource(levelModel.getLevelBadgeResourceId());
                tvLevel2.setText(Integer.toString(levelModel.getLevel()));

                tvPoint2.setVisibility(View.VISIBLE);
                imPoint2.setVisibility(View.VISIBLE);

                tvXP2.setText(Integer.toString(userRankModel.getXP()));
                tvPoint2.setText("+"+Integer.toString(pointModelList.get(2).getXp()));

            }


        }



    }

    @Override
    public void onSuccess(GetUserDetailResponse response) {
        // The profile activity is started from the dialog's context, and the dialog itself stays
        // open.
        Intent intent = new Intent(getContext(), ACProfile.class);
        // Only another player's profile gets the "anotherProfile" extra. When the returned user id
        // matches the current user, the screen starts without it.
        if (!TextUtils.equals(response.getUser().getUserId(), App.getInstance().getCurrentUserId())) {
            intent.putExtra("anotherProfile",response.getUser());
        }
        startActivityLogged(getContext(),intent);
    }

    /**
     * Failed requests are ignored: no message is shown and the dialog stays as it is.
     */
    @Override
    public void onError() {

    }

    /**
     * Logs a fixed line, then starts the activity. The intent from onSuccess is never null, so the
     * early return does not apply there.
     */
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        context.startActivity(intent);
    }
}
