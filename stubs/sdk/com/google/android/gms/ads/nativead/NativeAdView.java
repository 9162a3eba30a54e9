// Stand-in for Google Mobile Ads' nativead.NativeAdView (play-services-ads): setNativeAd records one
// impression and reports clicks on the registered asset views to the ad's AdListener.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private View headlineView;
    private View storeView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setStoreView(View view) {
        storeView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    /**
     * Both setters are ignored, unlike the real view, which registers these asset views with the
     * ad.
     */
    public void setAdChoicesView(AdChoicesView view) {
    }

    public void setMediaView(MediaView view) {
    }

    public void setNativeAd(NativeAd ad) {
        if (ad == nativeAd) {
            return;
        }
        nativeAd = ad;
        if (ad == null) {
            return;
        }
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeAd != null) {
                    nativeAd.recordClick();
                }
            }
        };
        for (View asset : new View[]{headlineView, storeView, bodyView, callToActionView, iconView}) {
            if (asset != null) {
                asset.setOnClickListener(onClick);
            }
        }
        // The impression is recorded as soon as the ad is set, not when the view is seen.
        ad.recordImpression();
    }
}
