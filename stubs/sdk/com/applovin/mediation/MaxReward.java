// Stand-in for AppLovin MAX's MaxReward (applovin-sdk).
package com.applovin.mediation;

public interface MaxReward {

    String getLabel();

    int getAmount();
}
