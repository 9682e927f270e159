// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: no ad service
// runs, a banner shows nothing and every load reports that it failed.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
