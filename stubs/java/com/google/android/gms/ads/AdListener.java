// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener: the callbacks of an ad
// load. The ads stand-ins only ever call onAdFailedToLoad (no fill).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
