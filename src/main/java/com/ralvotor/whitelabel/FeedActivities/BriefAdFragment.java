/*
 * Shows a banner ad in a brief feed page: the factory stores the ad configuration, and the first
 * onCreateView inflates a placeholder, posts creation of a BannerAdLoader into it, and logs a
 * screen view. The container stays in a field and is returned again later, so loading and logging
 * happen once per instance.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AdConfig2;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.video.BannerAdLoader;

public class BriefAdFragment extends Fragment {
    RelativeLayout adContainer;
    private BannerAdLoader nativeAdLoader;
    private Activity activity;
    private AdConfig2 edition;

    /**
     * The int argument is never read; only edition is kept, assigned straight onto the new
     * instance.
     */
    public static BriefAdFragment newInstance(int i, AdConfig2 edition) {
        BriefAdFragment push = new BriefAdFragment();
        push.edition = edition;
        return push;
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a reused container nothing is inflated, loaded or logged again.
        if (adContainer == null) {
            adContainer = (RelativeLayout) inflater
                    .inflate(R.layout.fl_adplaceholder_brief, container,  false);
            activity =getActivity();
            final FrameLayout placeholder = (FrameLayout)adContainer.findViewById(R.id.fl_adplaceholder);

            if (nativeAdLoader == null) {
                // Load the ad once the placeholder has been attached and laid out
                placeholder.post(new Runnable() {
                    public void run () {
                        try{

                            // Needs edition from newInstance; if it is null the exception is only
                            // printed and no ad loads.
                            nativeAdLoader = new BannerAdLoader(placeholder, activity, 0, edition.getAdUnit(),true);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });}
            try {
                AnalyticsHelper.logScreenView("Brief Native Ad ", activity);
            }catch (Exception e){
                e.printStackTrace();
            }


        }

        else {
            System.out.println("called NONO NO CreateView");
        }

        return adContainer;
    }

}
