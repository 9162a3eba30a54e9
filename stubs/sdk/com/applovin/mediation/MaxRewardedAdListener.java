// Stand-in for AppLovin MAX's MaxRewardedAdListener as of SDK 11/12 (applovin-sdk; 13.0 dropped the two
// rewarded-video callbacks the app overrides).
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {

    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
