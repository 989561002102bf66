// Stand-in for com.google.android.gms.ads.AdRequest (play-services-ads, not served here): an ad
// request carrying nothing, since there is no ad network here.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
