// Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.AdEvent, its types and its
// listener (the IMA stand-in loads no ad, so no AdEvent is ever sent).
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

    enum AdEventType {
        LOADED,
        CONTENT_PAUSE_REQUESTED,
        CONTENT_RESUME_REQUESTED,
        ALL_ADS_COMPLETED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    AdEventType getType();
}
