/*
 * Fills a section view with a custom misc section: a header that is either styled or hidden, and a
 * horizontal RecyclerView of images whose height comes from the section data.
 */
package com.ralvotor.whitelabel.misc;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.config2.CustomMiscSection;
import com.ralvotor.whitelabel.other.helper.Helper;

public class MiscSectionView {

    private Activity activity;
    private CustomMiscSection data;
    private RecyclerView list;
    private MiscAdapter adapter;

    public MiscSectionView() {
    }

    public MiscSectionView(Activity activity) {
        this.activity = activity;
    }

    private void populate(View view) {
        list = (RecyclerView) view.findViewById(R.id.miscRV);

        TextView headerTV = (TextView) view.findViewById(R.id.headerTV);

        // The header is hidden when the title is empty. Text size and color are applied only when
        // headerStyle exists, and Color.parseColor throws on a color string it cannot parse.
        if (Helper.isNonEmpty(data.getTitle())) {
            headerTV.setText(data.getTitle());
            if (data.headerStyle != null) {
                headerTV.setTextSize(data.headerStyle.textSize);
                headerTV.setTextColor(Color.parseColor(data.headerStyle.textColor));
            }
        } else {
            headerTV.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams params = list.getLayoutParams();
        // The same height sizes the list and is passed to MiscAdapter to scale each image's width.
        params.height = data.height;
        list.setLayoutParams(params);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(mLayoutManager);
        adapter = new MiscAdapter(activity, data.items, data.height);
        list.setAdapter(adapter);

    }

    /**
     * data is replaced only when category is a CustomMiscSection. Otherwise the section from an
     * earlier call is kept and shown again, and if there is none the view is hidden.
     */
    public void show(View view, Category2 category) {
        try {
            if (category instanceof CustomMiscSection)
                data = (CustomMiscSection) category;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (data != null) {
            view.setVisibility(View.VISIBLE);
            populate(view);
        } else {
            view.setVisibility(View.GONE);
        }

    }
}
