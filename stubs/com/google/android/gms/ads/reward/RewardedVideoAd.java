// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: no ad service
// runs, a banner shows nothing and every load reports that it failed.
// Older API (used by the old simulator): a rewarded video that never loads.
package com.google.android.gms.ads.reward;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedVideoAd {
    public void loadAd(String adUnitId, AdRequest request) {
        Log.d("Ads", LoadAdError.noService(adUnitId).getMessage());
    }
}
