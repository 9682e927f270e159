// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: no ad service
// runs, a banner shows nothing and every load reports that it failed.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public static LoadAdError noService(String adUnitId) {
        return new LoadAdError("No ad service here (ad unit " + adUnitId + ")");
    }
}
