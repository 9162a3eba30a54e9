// Stand-in for AppLovin's AppLovinSdkSettings (com.applovin:applovin-sdk; 13.x, the newest served, lacks the
// MaxRewardedAdListener callbacks the app overrides, and ads cannot load offline).
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;

public class AppLovinSdkSettings {

    private final TermsAndPrivacyPolicyFlowSettings termsAndPrivacyPolicyFlowSettings = new TermsAndPrivacyPolicyFlowSettings();
    private boolean muted;

    public AppLovinSdkSettings(Context context) {
    }

    public TermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return termsAndPrivacyPolicyFlowSettings;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public static class TermsAndPrivacyPolicyFlowSettings {

        private boolean enabled;
        private Uri privacyPolicyUri;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setPrivacyPolicyUri(Uri uri) {
            privacyPolicyUri = uri;
        }
    }
}
