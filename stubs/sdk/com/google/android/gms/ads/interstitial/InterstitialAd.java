// Stand-in for Google Mobile Ads' interstitial.InterstitialAd (play-services-ads): load answers on the main
// thread with a local ad (or "No fill" when the system property standin.ads.fill is "false"); show "shows"
// it by calling the full screen callbacks as the SDK would: shown, then dismissed. An ad shows once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback loadCallback) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // The context and request are ignored, and the result depends only on the fill
                // property.
                if (Boolean.parseBoolean(System.getProperty("standin.ads.fill", "true"))) {
                    loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
                } else {
                    loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.",
                            "com.google.android.gms.ads"));
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        final boolean alreadyShown = shown;
        shown = true;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (callback == null) {
                    return;
                }
                if (alreadyShown) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.",
                            "com.google.android.gms.ads"));
                    return;
                }
                Log.i("GoogleMobileAds", "interstitial shown: " + adUnitId);
                callback.onAdShowedFullScreenContent();
                // Dismissal follows at once, while the real ad is dismissed only when the user
                // closes it.
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
