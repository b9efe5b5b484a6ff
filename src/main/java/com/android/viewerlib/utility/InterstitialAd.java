/*
 * Loads a full-screen AdMob interstitial for an activity and shows it as soon as loading finishes.
 * loadInterstitialAd creates the ad with the unit id from ViewerSettings. It picks a test or live
 * request depending on whether the app is debuggable, starts the load and attaches a listener. The
 * listener shows the ad on load and records the load or the failure through Helper2.logToFile.
 */
package com.android.viewerlib.utility;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.helper.Helper2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {

	private static final String TAG = InterstitialAd.class.getCanonicalName();
	private com.google.android.gms.ads.InterstitialAd interstitialAd;
	private Activity activity;
	private Context context;

	/**
	 * The activity also serves as the context used for file logging.
	 */
	public InterstitialAd(Activity activity, AttributeSet attributeSet) {
		this.activity = activity;
		this.context = activity;
	}

	public void release() {
	}

	public void loadInterstitialAd() {
		Logger.debug(TAG, "getInterstitialAd ");
		// Each call builds a new interstitial, replacing the one held in the field.
		interstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
		// Insert the Ad Unit ID
		interstitialAd.setAdUnitId(ViewerSettings.getInstance().getEpaperInterstitialAdId());

		AdRequest adRequest;

		// Debuggable builds list a fixed id and this device's ANDROID_ID as test devices;
		// otherwise a plain request is sent.
		if (Helper2.isDebuggable(activity)) {
			adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)).build();
		} else {
			adRequest = new AdRequest.Builder().build();
		}

		// Begin loading your interstitial.
		interstitialAd.loadAd(adRequest);

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
				// Logged as displayed whenever the load succeeds, whether or not show ran.
				Helper2.logToFile(context, "Ads-INTERSTITIAL", "displayed", "", 0);
			}

			public void onAdFailedToLoad(int errorCode) {
				String message = "onFailedToReceiveAd (" + errorCode + ")";
				Helper2.logToFile(context, "Ads-INTERSTITIAL", "failed", "", 0);
			}

			public void onAdClosed() {
			}

			public void onAdOpened() {
			}

			public void onAdLeftApplication() {
			}
		});
	}

}
