// Stand-in for AppLovin MAX's MaxRewardedAd (applovin-sdk): one instance per ad unit, as in the SDK.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
        this.adUnitId = adUnitId;
    }

    /**
     * The Activity is ignored here; the SDK uses it to show the ad.
     */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        setAdListener(listener);
    }

    @Override
    public void destroy() {
        super.destroy();
        synchronized (MaxRewardedAd.class) {
            INSTANCES.remove(adUnitId);
        }
    }
}
