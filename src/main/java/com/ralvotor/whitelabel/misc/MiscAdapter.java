/*
 * Shows a horizontal row of clickable images for a misc section. Each bound item loads its image
 * with Picasso, gets margins and a width scaled from its size string, and opens a screen chosen by
 * its type when tapped.
 */
package com.ralvotor.whitelabel.misc;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.config2.CustomMiscSection;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MiscAdapter extends RecyclerView.Adapter {
    private ArrayList<CustomMiscSection.MiscItem> categories;
    private Activity activity;
    /**
     * MiscSectionView passes the section's height here. applyLayout multiplies it by each item's
     * width-to-height ratio.
     */
    private int width;

    public MiscAdapter(Activity activity, ArrayList<CustomMiscSection.MiscItem> categories, int width) {
        this.activity = activity;
        this.categories = categories;
        this.width = width;
    }

    public CategoryHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_misc_view, parent, false);
        CategoryHolder holder = new CategoryHolder(view);
        return holder;
    }

    public void bindImage(CategoryHolder holder, int position) {
        // With a null or empty list nothing is bound, so the holder keeps its previous image and
        // click listener.
        if (categories != null && categories.size() > 0) {
            Picasso.with(activity).load(categories.get(position).getImageUrl()).into(holder.image);
            applyLayout(holder.image, categories, position);
            bindClick(holder.image, categories, position);
        }
    }

    private void applyLayout(ImageView image, ArrayList<CustomMiscSection.MiscItem> items, int position) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
        // margins must hold at least four values, applied as left, top, right and bottom.
        params.setMargins((int) items.get(position).margins[0],(int) items.get(position).margins[1], (int) items.get(position).margins[2], (int) items.get(position).margins[3]);
        // Without a size, the layout width stays as inflated.
        if (Helper.isNonEmpty(items.get(position).size)) {
            String[] size = items.get(position).size.split(",");
            // size is read as "width,height" and the ratio is taken from the converted values.
            // Example: if they convert to 640 and 100, the ratio is 6.4, and with width 100 the
            // view becomes 640 px wide.
            double height = Helper.dipToPixels(activity, Float.parseFloat(size[1]));
            double w = Helper.dipToPixels(activity, Float.parseFloat(size[0]));
            double rWidth = w / height;
            params.width = (int) (width * rWidth);
        }
    }

    private void bindClick(ImageView image, final ArrayList<CustomMiscSection.MiscItem> items, final int position) {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsHelper.logSectionName(activity, "misc_category");
                // The type is matched, ignoring case, against four values. A null or any other
                // type makes the tap do nothing beyond the analytics log.
                String action = items.get(position).getType();
                if (action != null && action.equalsIgnoreCase("epaper")) {
                    Helper.openEpaperHome(activity);
                } else if (action != null && action.equalsIgnoreCase("livetv")) {
                    Helper.openMediaLink(activity, items.get(position).getUrl());
                } else if (action != null && action.equalsIgnoreCase("weblink")) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", items.get(position).getUrl());
                    activity.startActivity(intent);
                } else if (action != null && action.equalsIgnoreCase("custom_cat")) {
                    // The item's customCategory is sent as an extra for CustomCategoryActivity to
                    // read.
                    activity.startActivity(new Intent(activity, CustomCategoryActivity.class).putExtra("custom_cat_object", items.get(position).customCategory));
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindImage((CategoryHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Holds the single ImageView from custom_misc_view that every item uses.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public CategoryHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.catImageView);
        }
    }
}
