// Stand-in for Google Mobile Ads' native ad (play-services-ads, com.google.android.gms.ads.nativead): a
// local placeholder ad with fixed texts and solid-colour images.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;

/**
 * Every getter returns fixed text or a new solid-colour drawable, unlike the real NativeAd, which
 * carries served content; impressions and clicks reach the given AdListener only before destroy().
 */
public class NativeAd {

    private final AdListener adListener;
    private boolean destroyed;

    // Stand-in only: made by the stand-in AdLoader.
    public NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Stand-in ad";
    }

    public String getStore() {
        return "Local";
    }

    public String getBody() {
        return "A placeholder ad shown by the Google Mobile Ads stand-in.";
    }

    public String getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(Color.rgb(52, 168, 83));
            }
        };
    }

    public MediaContent getMediaContent() {
        return new MediaContent() {
            @Override
            public Drawable getMainImage() {
                return new ColorDrawable(Color.rgb(66, 133, 244));
            }
        };
    }

    public void destroy() {
        destroyed = true;
    }

    void recordImpression() {
        if (!destroyed && adListener != null) {
            adListener.onAdImpression();
        }
    }

    void recordClick() {
        if (!destroyed && adListener != null) {
            adListener.onAdClicked();
        }
    }

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
