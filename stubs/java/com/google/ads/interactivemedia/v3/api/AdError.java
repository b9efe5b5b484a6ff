// Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.AdError: why no ad played.
package com.google.ads.interactivemedia.v3.api;

public final class AdError extends Exception {

    AdError(String message) {
        super(message);
    }
}
