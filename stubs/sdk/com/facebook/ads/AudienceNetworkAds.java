// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk): the real SDK loads
// ads from the network. Here the stand-in ads load and show locally and need no set-up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
