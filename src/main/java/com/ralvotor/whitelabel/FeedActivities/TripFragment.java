/*
 * Shows a fixed layout whose textView2 finishes the host activity when clicked. The first inflated
 * root is kept in rootLayout and returned again on later onCreateView calls, so the listener is
 * set only once.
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

public class TripFragment extends Fragment {
    RelativeLayout rootLayout;
    private Activity activity;

    public static TripFragment newInstance() {
        TripFragment fragment = new TripFragment();

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootLayout == null) {
            rootLayout = (RelativeLayout) inflater.inflate(R.layout.brief_layout_trip_frag, container, false);
            activity = getActivity();
            rootLayout.findViewById(R.id.textView2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes the activity captured at first inflation, not the one current at
                    // click time.
                    activity.finish();
                }
            });
        } else {
            System.out.println("called NONO NO CreateView");
        }
        return rootLayout;
    }
}
