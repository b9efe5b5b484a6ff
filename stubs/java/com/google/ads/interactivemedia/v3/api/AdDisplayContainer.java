// Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.AdDisplayContainer: the view
// group where video ads would play (the IMA stand-in plays none).
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public class AdDisplayContainer {
    private ViewGroup adContainer;

    AdDisplayContainer() {
    }

    public void setAdContainer(ViewGroup container) {
        this.adContainer = container;
    }
}
