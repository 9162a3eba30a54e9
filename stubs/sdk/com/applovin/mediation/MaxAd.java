// Stand-in for AppLovin MAX's MaxAd (com.applovin:applovin-sdk).
package com.applovin.mediation;

public interface MaxAd {

    String getAdUnitId();
}
