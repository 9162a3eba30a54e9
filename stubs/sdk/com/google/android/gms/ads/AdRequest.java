// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms:play-services-ads; the served 25.x needs
// a newer AndroidX, 19.x lacks the calls, and ads cannot load offline).
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
