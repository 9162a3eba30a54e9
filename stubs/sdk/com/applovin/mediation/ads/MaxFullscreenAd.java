// Stand-in for the load/show cycle shared by AppLovin MAX's full screen ads (applovin-sdk; in the SDK this
// lives in its internal classes). loadAd answers on the main thread: loaded, or "no fill" (code 204) when
// the system property standin.ads.fill is "false". showAd "shows" the loaded ad by calling the listener as
// the SDK does: displayed, the rewarded-video steps for a rewarded ad, then hidden. An ad shows once.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

abstract class MaxFullscreenAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAd ad;
    private MaxAdListener listener;
    private boolean ready;
    private boolean destroyed;

    MaxFullscreenAd(final String adUnitId) {
        this.adUnitId = adUnitId;
        this.ad = new MaxAd() {
            @Override
            public String getAdUnitId() {
                return adUnitId;
            }
        };
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * No ad is fetched: only the property decides fill, whereas the SDK requests an ad over the
     * network.
     */
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (Boolean.parseBoolean(System.getProperty("standin.ads.fill", "true"))) {
                    ready = true;
                    if (listener != null) {
                        listener.onAdLoaded(ad);
                    }
                } else if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, error(204, "No Fill"));
                }
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void showAd() {
        final boolean wasReady = isReady();
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (!wasReady) {
                    listener.onAdDisplayFailed(ad, error(-24, "Attempting to show ad that is not ready"));
                    return;
                }
                Log.i("AppLovinSdk", "MAX ad shown: " + adUnitId);
                listener.onAdDisplayed(ad);
                // Nothing is drawn and no user acts, so every callback fires in one run and
                // onAdHidden follows at once; in the SDK it comes when the user closes the ad.
                if (listener instanceof MaxRewardedAdListener) {
                    MaxRewardedAdListener rewardedListener = (MaxRewardedAdListener) listener;
                    rewardedListener.onRewardedVideoStarted(ad);
                    rewardedListener.onRewardedVideoCompleted(ad);
                    // The reward always has an empty label and amount 0, not the reward set for
                    // the ad unit.
                    rewardedListener.onUserRewarded(ad, new MaxReward() {
                        @Override
                        public String getLabel() {
                            return "";
                        }

                        @Override
                        public int getAmount() {
                            return 0;
                        }
                    });
                }
                listener.onAdHidden(ad);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }

    private static MaxError error(final int code, final String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }
        };
    }
}
