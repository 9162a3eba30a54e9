// Stand-in for Facebook Audience Network's com.facebook.ads.AdError (audience-network-sdk).
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No Fill");

    public AdError(int errorCode, String errorMessage) {
    }
}
