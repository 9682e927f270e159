// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: no ad service
// runs, a banner shows nothing and every load reports that it failed.
package com.google.android.gms.ads;

public class AdRequest {
    AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
