// Stand-in for Facebook Audience Network's NativeAd (audience-network-sdk): registering the views fills the
// icon and media view with placeholder colours, logs one impression and reports clicks on the given views.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd extends NativeAdBase {

    private boolean impressionLogged;

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void registerViewForInteraction(View view, MediaView mediaView, ImageView adIconView, List<View> clickViews) {
        if (destroyed) {
            return;
        }
        if (mediaView != null) {
            mediaView.setBackgroundColor(Color.rgb(59, 89, 152));
        }
        if (adIconView != null) {
            adIconView.setImageDrawable(new ColorDrawable(Color.rgb(66, 103, 178)));
        }
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        };
        if (clickViews != null) {
            for (View clickView : clickViews) {
                if (clickView != null) {
                    clickView.setOnClickListener(onClick);
                }
            }
        }
        // The impression is logged once, straight away at registration, while the real SDK logs it
        // only when the ad is seen on screen.
        if (!impressionLogged && listener != null) {
            impressionLogged = true;
            listener.onLoggingImpression(this);
        }
    }
}
