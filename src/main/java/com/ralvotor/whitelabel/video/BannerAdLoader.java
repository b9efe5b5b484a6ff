/*
 * Loads one AdMob banner into a given FrameLayout, sized either from the container or from
 * configured dimensions, and swaps it in only once it has loaded. The constructor does all the
 * work: it picks the brief or listing ad settings from AppConfig, builds an AdSize, requests an ad
 * with the given unit id, and logs a monetization event with 1 on load or 0 on failure.
 */
package com.ralvotor.whitelabel.video;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.config.AdConfig2;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;

public class BannerAdLoader {

    public BannerAdLoader(final FrameLayout container, final Context context, int activityId, String tag, final boolean isNativeBrief) {
        final AdView adView = new AdView(context);
        // Stays null when any link of the AppConfig chain throws; then no ad is built or requested
        // at all.
        AdConfig2 accessCode=null;
        try {
            if (isNativeBrief)
                accessCode = AppConfig.getInstance().appExtras.adSettings.nativeBrief;
            else
                accessCode = AppConfig.getInstance().appExtras.adSettings.nativeListing;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (accessCode != null) {
            AdSize adSize;
            if(isNativeBrief) {
                // For a brief, the container's current pixel size is converted to dp so the ad
                // fills the slot; a failure here falls back to the configured width and height
                // strings.
                try {
                    int height = container.getHeight();
                    int width = container.getWidth();
                    int padding_in_dp = Helper.pxToDp(context, height);
                    int padding_inWidth = Helper.pxToDp(context, width);
                    adSize = new AdSize(padding_inWidth, padding_in_dp);
                }catch (Exception ex){
                    ex.printStackTrace();
                    int w = Integer.parseInt(accessCode.getWidth());
                    int h = Integer.parseInt(accessCode.getHeight());
                    adSize = new AdSize(w, h);
                }
            }else {
                int w = Integer.parseInt(accessCode.getWidth());
                int h = Integer.parseInt(accessCode.getHeight());
                adSize = new AdSize(w, h);
            }

            if (adSize != null) {
                adView.setAdSize(adSize);
                adView.setAdUnitId(tag);
                adView.loadAd(new AdRequest.Builder().build());
                final String nativeType=isNativeBrief?"Native - brief":"Native - listing";
                adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        try {
                            // Whatever the container held stays visible until an ad actually
                            // arrives; then it is cleared so the ad view is the only child.
                            container.removeAllViews();
                            container.addView(adView);
                            // The context is cast to Activity to read its class name for
                            // analytics; the 1 here and the 0 on failure record whether the slot
                            // was filled.
                            AnalyticsHelper.logMonetization(context, "native", ((Activity)context).getLocalClassName(),nativeType, 1);
                        }catch (Exception ex){}
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                     
                        AnalyticsHelper.logMonetization(context, "native", ((Activity)context).getLocalClassName(),nativeType, 0);
                    }
                });

            }
        }
    }
}
