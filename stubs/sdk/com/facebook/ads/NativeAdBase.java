// Stand-in for Facebook Audience Network's NativeAdBase (audience-network-sdk): a load answers on the main
// thread with a local placeholder ad (or NO_FILL when the system property standin.ads.fill is "false").
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    NativeAdListener listener;
    private boolean loaded;
    boolean destroyed;

    /**
     * The context and placement ID are ignored, so every placement gets the same local ad, while
     * the real SDK requests ads for that placement.
     */
    NativeAdBase(Context context, String placementId) {
    }

    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (Boolean.parseBoolean(System.getProperty("standin.ads.fill", "true"))) {
                    loaded = true;
                    listener.onAdLoaded(NativeAdBase.this);
                } else {
                    listener.onError(NativeAdBase.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void downloadMedia() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && loaded && listener != null) {
                    listener.onMediaDownloaded(NativeAdBase.this);
                }
            }
        });
    }

    public String getAdvertiserName() {
        return loaded ? "Stand-in advertiser" : null;
    }

    public String getAdSocialContext() {
        return loaded ? "Local ad" : null;
    }

    public String getAdBodyText() {
        return loaded ? "A placeholder ad shown by the Audience Network stand-in." : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null;
    }

    public boolean hasCallToAction() {
        return getAdCallToAction() != null;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public static class NativeAdLoadConfigBuilder {

        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }

    public static class NativeLoadAdConfig {

        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}
