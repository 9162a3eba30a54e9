// Stand-in for Facebook Audience Network's NativeAdListener (audience-network-sdk; the callbacks of
// AdListener are declared here directly).
package com.facebook.ads;

public interface NativeAdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onMediaDownloaded(Ad ad);
}
