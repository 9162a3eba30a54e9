// Stand-in for the Facebook SDK's LoginButton (com.facebook.android:facebook-login 16.x; the real login needs
// Facebook's app and servers). A click signs in the local identity of the stand-in's settings (system
// property standin.facebook.userId, default "100000000000001"; see GraphRequest for the rest) with every
// requested read permission granted, sets it as the current access token and answers the registered
// callback on the main thread.
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class LoginButton extends Button {

    private List<String> permissions = new ArrayList<>();
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = new ArrayList<>(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void logIn() {
        String userId = System.getProperty("standin.facebook.userId", "100000000000001");
        final AccessToken token = new AccessToken("local-" + UUID.randomUUID(), "local-app", userId,
                permissions, Collections.<String>emptySet());
        AccessToken.setCurrentAccessToken(token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(new LoginResult(token, new HashSet<>(token.getPermissions()),
                            Collections.<String>emptySet()));
                }
            }
        });
    }
}
