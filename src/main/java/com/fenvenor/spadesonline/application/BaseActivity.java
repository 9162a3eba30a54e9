/*
 * Gives every screen its common plumbing. onCreate sets the subclass layout, binds views and
 * registers on the bus, and onDestroy unregisters. emit serializes a payload with the app's Gson
 * into a JSONObject for the main or the tournament socket. showFragment shows a fragment as a
 * dialog or swaps it into a container. A lazily built overlay blocks input during requests, and
 * both it and the toast helper may be called from any thread.
 */
package com.fenvenor.spadesonline.application;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenvenor.spadesonline.network.Method;
import com.fenvenor.spadesonline.util.AnimationType;
import com.fenvenor.spadesonline.util.FragmentFactory;

import org.json.JSONException;
import org.json.JSONObject;

import butterknife.ButterKnife;
import io.socket.client.Socket;

/**
 * Base of every screen: sets the layout from getLayoutId, binds the views, registers the screen on
 * the bus, sends socket messages and shows fragments, toasts and a loading overlay.
 */
public abstract class BaseActivity extends ServiceActivity {

    /**
     * Taken per instance from the runtime class, so log lines carry the subclass name rather than
     * BaseActivity.
     */
    public String TAG = getClass().getSimpleName();
    private boolean isActivityOpen = false;
    private View loadingView;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before ButterKnife binds views in it. Bus registration comes
        // last so no subscriber runs before its views are bound.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        BusProvider.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityOpen = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so the flag is already false for the whole of the pause.
        isActivityOpen = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        BusProvider.unregister(this);
        super.onDestroy();
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isActivityOpen() {
        return isActivityOpen;
    }

    public void emit(Method method, Object data) {
        emitOn(App.getInstance().getSocket(), method, data);
    }

    public void emitTournament(Method method, Object data) {
        emitOn(App.getInstance().getTournamentSocket(), method, data);
    }

    private void emitOn(Socket socket, Method method, Object data) {
        try {
            // Gson writes data to a JSON string, which is parsed into a JSONObject for the socket.
            // Anything that does not serialize to a JSON object, such as a list or a bare string,
            // throws JSONException; it is only logged and nothing is sent.
            socket.emit(method.getAction(), new JSONObject(App.getInstance().getGson().toJson(data)));
        } catch (JSONException e) {
            Log.e(TAG, "emit " + method.getAction() + " " + e.getMessage());
        }
    }

    /**
     * A dialog fragment without a container is shown as a dialog; any other fragment goes into
     * the container view given by the factory.
     */
    public void showFragment(FragmentFactory fragmentFactory) {
        // Both conditions are needed: a DialogFragment given a non-zero view id is placed in that
        // container like any other fragment.
        if (fragmentFactory.getFragment() instanceof DialogFragment && fragmentFactory.getViewId() == 0) {
            ((DialogFragment) fragmentFactory.getFragment()).show(getSupportFragmentManager(), fragmentFactory.getTag());
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragmentFactory.getAnimation() == AnimationType.ENTER_WITH_ALPHA)
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(fragmentFactory.getViewId(), fragmentFactory.getFragment(), fragmentFactory.getTag());
        if (fragmentFactory.isAddToBackStack()) {
            transaction.addToBackStack(fragmentFactory.getTag());
            // commitNow cannot be combined with addToBackStack, so back-stack transactions commit
            // asynchronously. The others commit synchronously, so the fragment is already in place
            // when showFragment returns.
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commitNowAllowingStateLoss();
        }
    }

    /**
     * type 0 is a short toast; 1 (errors) and 2 (server messages) are long ones. Safe to call from
     * any thread.
     */
    public static void showToast(final Context context, final String message, final int type) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Only 0, the value of Toast.LENGTH_SHORT, gives a short toast; every other type
                // gives a long one.
                Toast.makeText(context, message, type == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
            }
        };
        // Toasts need a looper thread, so off the main thread the toast is posted to the main
        // looper instead of shown directly.
        if (Looper.myLooper() == Looper.getMainLooper())
            show.run();
        else
            new Handler(Looper.getMainLooper()).post(show);
    }

    @Override
    public void onShowLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay is built once, covering the whole content view; later calls only
                // show it again.
                if (loadingView == null) {
                    FrameLayout overlay = new FrameLayout(BaseActivity.this);
                    overlay.setBackgroundColor(Color.argb(96, 0, 0, 0));
                    // Swallows touches while a request is running.
                    overlay.setClickable(true);
                    overlay.addView(new ProgressBar(BaseActivity.this),
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    ((ViewGroup) findViewById(android.R.id.content)).addView(overlay,
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    loadingView = overlay;
                }
                // Raised on every show so views added to the content after the overlay do not
                // cover it.
                loadingView.bringToFront();
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onHideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null when onShowLoading never ran. Shows are not counted, so one hide removes
                // the overlay however many shows came before.
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
            }
        });
    }
}
