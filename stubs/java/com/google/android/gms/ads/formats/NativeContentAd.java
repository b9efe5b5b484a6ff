// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeContentAd and its
// loaded listener (the AdLoader stand-in loads none, so the listener is never called).
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public abstract CharSequence getHeadline();

    public abstract List<NativeAd.Image> getImages();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();
}
