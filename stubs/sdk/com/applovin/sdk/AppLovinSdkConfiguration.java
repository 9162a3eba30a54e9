// Stand-in for AppLovin's AppLovinSdkConfiguration (applovin-sdk): handed to the init listener; nothing is read.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {

    AppLovinSdkConfiguration() {
    }
}
