// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: no ad service
// runs, a banner shows nothing and every load reports that it failed.
// Older API (used by the old simulator).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
