// Stand-in for Google Mobile Ads' MediaContent (play-services-ads): a still image only.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public interface MediaContent {

    Drawable getMainImage();
}
