// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAd: the base of the native
// ad formats, with its Image (the ads stand-ins load no ad, so none is ever made).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }
}
