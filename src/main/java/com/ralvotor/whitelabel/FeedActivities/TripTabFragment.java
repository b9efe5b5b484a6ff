/*
 * Shows a fixed tab layout whose finishTV finishes the host activity when clicked. The first
 * inflated root is cached in rootLayout and returned again on later onCreateView calls, so
 * inflation and listener setup happen only once.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.loksatta.epaper.R;

public class TripTabFragment extends Fragment {
    RelativeLayout rootLayout;
    private Activity activity;

    public static TripTabFragment newInstance() {
        TripTabFragment fragment = new TripTabFragment();

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootLayout == null) {
            rootLayout = (RelativeLayout) inflater.inflate(R.layout.brief_layout_trip_frag_tab, container, false);
            activity = getActivity();
            rootLayout.findViewById(R.id.finishTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes the activity captured when the layout was first inflated.
                    activity.finish();
                }
            });
        } else {
            System.out.println("called NONO NO CreateView");
        }
        return rootLayout;
    }
}
