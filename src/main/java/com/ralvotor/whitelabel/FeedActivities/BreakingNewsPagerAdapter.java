/*
 * Supplies one page per breaking-news message to the ViewPager built by BreakingNewsLayout. Each
 * page shows the message text, styled from the breakingNews configuration. Tapping the text opens
 * the related post when the message has a usable post id; otherwise it shows the message in an
 * alert dialog. Pages are plain views added to and removed from the pager container, and are
 * matched to their key objects by identity.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.PushMessage;
import com.ralvotor.whitelabel.config2.CardBase;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

public class BreakingNewsPagerAdapter extends PagerAdapter {
    final ArrayList<PushMessage> items;
    private Context context;
    /**
     * The page count is fixed here from the list size at construction. Later changes to the shared
     * list do not change getCount.
     */
    private int count;


    public BreakingNewsPagerAdapter(Context context, ArrayList<PushMessage> itemsList) {
        this.context = context;
        items = itemsList;
        this.count = itemsList.size();

    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.breaking_news_pager_item, container, false);

        final PushMessage item = items.get(position);

        final TextView titleName = (TextView) view.findViewById(R.id.titleName);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);


        titleName.setText(item.getMessage());
        // The page is added to the container here, as instantiateItem requires, and the same view
        // is returned as its key object.
        container.addView(view, layoutParams);

        titleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String id = item.getPostId();
                final String msg = item.getMessage();
                // A post id that is null, empty or "0" counts as no post; for example, "0" falls
                // through to the dialog branch.
                if (id != null && !TextUtils.isEmpty(id) && !id.equalsIgnoreCase("0")) {
                    // This cast requires the adapter to have been created with an Activity
                    // context.
                    Helper.openFullPost((Activity) context, id, true, "");
                } else {
                    // When the message is null or empty as well, the tap does nothing.
                    if (msg != null && !TextUtils.isEmpty(msg)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("" + context.getResources().getString(R.string.app_name));
                        builder.setMessage(msg);
                        builder.setPositiveButton("Ok", null);
                        builder.show();
                    }
                }
            }
        });
        CardBase breaking = null;
        try {
            // The configuration is read again for every page. If reading it fails, that page keeps
            // the layout's default text and background styling.
            breaking = AppConfig.initialize(context).appExtras.breakingNews;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (breaking != null) {
            titleName.setTextColor(Color.parseColor(breaking.messageFontColor));
            titleName.setTextSize(breaking.messageFontSize);
            view.setBackgroundColor(Color.parseColor(breaking.messageBackgroundColor));
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem, so identity is the
        // match.
        return view == object;
    }

    @Override
    public int getCount() {
        return count;
    }


}
