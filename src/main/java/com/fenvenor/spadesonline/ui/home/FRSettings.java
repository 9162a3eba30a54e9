/*
 * Settings dialog with sound and vibration switches, an app rating link, logout and account
 * deletion. Switch changes are written straight to Preferences. Logout clears the signed-in state
 * from the App singleton, the socket, Google and Facebook sign-in, stored preferences and the
 * notification, friend and message singletons, then restarts the home screen. Deletion confirms
 * with a dialog, sends a delete request and then, while the dialog is still up, runs the same
 * logout path.
 * onDialogViewCreated must run before logout because it creates the Google sign-in client that
 * logout uses.
 */
package com.fenvenor.spadesonline.ui.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.login.LoginManager;
import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseActivity;
import com.fenvenor.spadesonline.application.BaseDialogFragment;
import com.fenvenor.spadesonline.dialog.DGAlert;
import com.fenvenor.spadesonline.network.BaseResponse;
import com.fenvenor.spadesonline.network.GenericRetrofit;
import com.fenvenor.spadesonline.network.callback.GenericCallback;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.network.request.DeleteUserRequest;
import com.fenvenor.spadesonline.util.FriendUtil;
import com.fenvenor.spadesonline.util.MessageUtil;
import com.fenvenor.spadesonline.util.NotificationUtil;
import com.fenvenor.spadesonline.util.Preferences;
import com.fenvenor.spadesonline.util.view.Button;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.safedk.android.utils.Logger;

public class FRSettings extends BaseDialogFragment {
    /**
     * Created at the end of onDialogViewCreated and used by onClickedExit to sign out of Google.
     */
    private GoogleSignInClient mGoogleSignInClient;

    @BindView(R.id.btnExit)
    Button btnExit;
    @BindView(R.id.btnRateApp)
    LinearLayout btnRateApp;
    @BindView(R.id.imClose)
    ImageView imClose;
    @BindView(R.id.tgSound)
    ToggleButton tgSound;
    @BindView(R.id.tgVibrate)
    ToggleButton tgVibrate;
    @BindView(R.id.btnDelete)
    Button btnDelete;

    public static FRSettings newInstance() {
        return new FRSettings();
    }

    @OnClick(R.id.btnExit)
    public void onClickedExit() {
        // The dialog is dismissed first, then in-memory user data, the socket, Google sign-in,
        // stored keys, the cached singletons and the Facebook session are cleared, and only after
        // that is the activity finished and the home screen restarted. A deletion's reply may come
        // while the activity is stopped, when a plain dismiss would throw.
        dismissAllowingStateLoss();
        FirebaseCrashlytics.getInstance().log("FRSetting logout user setted null!");
        FirebaseCrashlytics.getInstance().log("FRSettings logOut clearSocket");
        App.getInstance().setUser(null);
        App.getInstance().setFacebookFriends(null);
        App.getInstance().setRankList(null);

        App.getInstance().clearSocket();

        mGoogleSignInClient.signOut();
        Preferences.deleteKey(Preferences.Keys.USER);
        Preferences.deleteKey(Preferences.Keys.USER_ID);

        // Sound and vibrate settings are among the removed keys, so after logout both switches
        // read their default of true again.
        Preferences.deleteContains(Preferences.Keys.RANK_LIST.name(), Preferences.Keys.FRIEND.name(), Preferences.Keys.FRIEND_UPDATE.name(),
                Preferences.Keys.KOZ_KESILMELI.name(),
                Preferences.Keys.SOUND_EFFECT.name(), Preferences.Keys.VIBRATE.name(), Preferences.Keys.STRIKE_COUNT.name());

        NotificationUtil.clearInstance();
        FriendUtil.clearInstance();
        MessageUtil.clearInstance();
        LoginManager.getInstance().logOut();
        getBaseActivity().finish();

        // Force "refresh" home page
        Intent intent = new Intent(getContext(), ACHome.class);
        // CLEAR_TOP together with finishing the current activity gives a fresh home screen, and
        // overridePendingTransition(0, 0) hides the switch animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityWithLog(this, intent);
        getBaseActivity().overridePendingTransition(0, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_home_settings;
    }

    @Override
    public void onDialogViewCreated() {
        BaseUserModel user = App.getInstance().getCurrentUser();

        // A user whose Facebook id is null or "" has both buttons hidden, while a Facebook-linked
        // user or a null user shows them; INVISIBLE keeps the buttons' layout space.
        if (user != null && (user.getFacebookId() == null || user.getFacebookId().equals(""))) {
            btnExit.setVisibility(View.INVISIBLE);
            btnDelete.setVisibility(View.INVISIBLE);
        } else {
            btnExit.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        }

        btnRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayStore();
            }
        });

        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isAdded check keeps dismiss from running when the fragment is no longer
                // attached.
                if (isAdded()) dismiss();
            }
        });

        // With no saved value the switch starts checked, since the default passed is true; each
        // change is saved at once.
        tgSound.setChecked(Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true));
        tgSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Preferences.setBoolean(Preferences.Keys.SOUND_EFFECT, isChecked);
            }
        });

        tgVibrate.setChecked(Preferences.getBoolean(Preferences.Keys.VIBRATE, true));
        tgVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Preferences.setBoolean(Preferences.Keys.VIBRATE, isChecked);
            }
        });

        btnDelete.setOnClickListener(view -> {
            try {
                // Both the yes and no actions are given; no does nothing, and yes shows a loading
                // state and sends the delete request.
                new DGAlert(requireContext(), getString(R.string.warning), getString(R.string.deleteMessage), () -> {
                    onShowLoading();
                    // The reply may come after the user closed the dialog: the loading is then
                    // hidden on the activity kept here, and there is no dialog left to log out from.
                    final BaseActivity activity = getBaseActivity();
                    DeleteUserRequest deleteUserRequest = new DeleteUserRequest();
                    deleteUserRequest.setUserId(App.getInstance().getCurrentUserId());
                    GenericRetrofit.deleteUser(deleteUserRequest, new GenericCallback<BaseResponse>() {
                        @Override
                        public void onError() {
                            activity.onHideLoading();
                            // Error and success both hide the loading state and, while the dialog
                            // is up, log out, so the local account is cleared whatever the server
                            // replies.
                            if (isAdded()) onClickedExit();
                        }

                        @Override
                        public void onSuccess(BaseResponse response) {
                            activity.onHideLoading();
                            if (isAdded()) onClickedExit();
                        }
                    });
                }, getString(R.string.yes), () -> {
                }, getString(R.string.no)).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Uses the games sign-in default options so the client matches the games sign-in used
        // elsewhere for signOut.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso);
    }

    private void openPlayStore() {
        // Without a context or package name there is no store link to build, so nothing opens.
        if (getContext() == null || getContext().getPackageName() == null) return;

        String appPackageName = getContext().getPackageName();
        try {
            // Opens the store app's page for this package; if no app handles market links, the
            // catch retries with the web page link.
            startActivityWithLog(this, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivityWithLog(this, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    // Logs the call and starts the activity when an intent is given
    public static void startActivityWithLog(Fragment fragment, Intent intent) {
        // Same as in FRNotification: logs first, skips a null intent, otherwise starts the
        // activity from the given fragment.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }
}
