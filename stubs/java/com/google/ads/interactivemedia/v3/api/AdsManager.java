// Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.AdsManager: plays the ads that a
// loader loaded (the IMA stand-in loads none, so none is ever handed out).
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void start();

    void destroy();
}
