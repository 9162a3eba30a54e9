// Stand-in for AppsFlyer's AppsFlyerLib (com.appsflyer:af-android-sdk, 6.x): the real SDK reports installs
// and sessions to AppsFlyer's servers. Here nothing is sent: the settings are kept and start() does nothing.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String androidIdData;
    private boolean collectImei = true;
    private String devKey;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setAndroidIdData(String androidIdData) {
        this.androidIdData = androidIdData;
    }

    public void setCollectIMEI(boolean collectImei) {
        this.collectImei = collectImei;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        return this;
    }

    public void sendPushNotificationData(Activity activity) {
    }

    public void start(Context context) {
    }
}
