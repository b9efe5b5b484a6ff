/*
 * Builds an AdMob banner view inside a given layout and shows the layout only once an ad has
 * arrived. The constructor hides the container. loadBannerAd creates the AdView with the unit id
 * from ViewerSettings and attaches a listener. It then picks a test or live request depending on
 * whether the app is debuggable, starts the load and adds the view to the container. On a
 * successful load the listener makes the container visible. Both the loaded and the failed
 * callbacks record the outcome through Helper2.logToFile.
 */
package com.android.viewerlib.utility;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.helper.Helper2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAd {

    private final Context context;
    private final RelativeLayout container;

    public BannerAd(final Context context,final RelativeLayout container)
    {
        this.context = context;
        this.container = container;
        // GONE rather than INVISIBLE, so the empty slot takes no room in the layout until
        // onAdLoaded shows it.
        container.setVisibility(View.GONE);
    }

    /**
     * Each call creates a new AdView and adds it to the container, so repeated calls stack several
     * banners in it.
     */
    public void loadBannerAd()
    {
    	Log.d("arl: MyBannerAd: ", "getBannerAd");
    	
    	
    	AdView adView = new AdView(context);
    	adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(ViewerSettings.getInstance().getEpaperBannerAdId());
        adView.setAdListener(new AdListener()
		{
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d("arl: MyBannerAd: ","onAdFailedToLoad");
				String error = "Google onFailedToReceiveAd (" + errorCode + ")";
                // Exceptions from the file logging are caught and printed, so they cannot escape
                // the ad callback.
                try {
                    Helper2.logToFile(context, "Ads-BANNER", "failed", "", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
			
			@Override
			public void onAdClosed() {
			}
			
			@Override
			public void onAdLoaded() {
				Log.d("arl: MyBannerAd: ","onAdLoaded");
				// The container becomes visible only here, once an ad has actually been received.
				container.setVisibility(View.VISIBLE);
                try {
                    Helper2.logToFile(context, "Ads-BANNER", "displayed", "", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
			
			@Override
			public void onAdOpened() {
			}
			
			@Override
			public void onAdLeftApplication() {
			}
		});
		AdRequest adRequest;
    	// In debuggable builds the request lists a fixed id and this device's ANDROID_ID as test
    	// devices, so those devices receive test ads.
    	if(Helper2.isDebuggable(context))
        {
    		Log.d("arl: MyBannerAd: ","ad isDebuggable");
            adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                    .build();
        }
        else
        {
            Log.d("arl: MyBannerAd: ","ad Live");
        	adRequest = new AdRequest.Builder().build();
        }
       
        Log.d("arl: MyBannerAd: ","ad ending");
        adView.loadAd(adRequest);
        // The view is added right after loading starts and stays inside the hidden container until
        // the load succeeds.
        container.addView(adView);
        
    }
    
	
}
