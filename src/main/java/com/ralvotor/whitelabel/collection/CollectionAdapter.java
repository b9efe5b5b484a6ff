/*
 * Binds a horizontal list of subscribed e-paper editions, in which position 0 is an empty leading
 * slot and each later position n shows the edition whose id matches subscribed id n-1. Each bind
 * resets the holder, scans the full edition list for that id, then sets the title, loads the cover
 * with Picasso and attaches a click that opens TitleDescriptionActivity with the edition. The item
 * width comes from the caller and is applied to the image and title when a holder is created.
 */
package com.ralvotor.whitelabel.collection;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.TitleDescriptionActivity;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperEdition;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionAdapter extends RecyclerView.Adapter {

    private Context context;
    private int itemWidth;
    private ArrayList<EPaperEdition> items;
    private ArrayList<String> subscribedIds;

    /**
     * Fixes the image and title to itemWidth at creation, so every holder has the width the
     * controller computed.
     */
    public class CollectionViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView titleView;

        public CollectionViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.epaperIV);
            titleView = (TextView) view.findViewById(R.id.titleTV);
            imageView.getLayoutParams().width = itemWidth;
            imageView.requestLayout();
            titleView.setWidth(itemWidth);
        }
    }

    /**
     * Both lists are kept by reference, so later changes to them appear on the next bind.
     */
    public CollectionAdapter(Context context,
                             ArrayList<EPaperEdition> items,
                             ArrayList<String> subscribedIds,
                             int itemWidth) {
        this.context = context;
        this.items = items;
        this.subscribedIds = subscribedIds;
        this.itemWidth = itemWidth;
    }

    /**
     * Captures the list and index, so a tap opens whatever edition is at that index when the tap
     * happens.
     */
    private void setItemClickListener(ImageView imageView,
                                      final ArrayList<EPaperEdition> paperEditions,
                                      final int position) {
        imageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                AnalyticsHelper.logSectionName(context, "epaper_collection_feed");
                Intent intent = new Intent(context, TitleDescriptionActivity.class);
                intent.putExtra("title_object", (Serializable) paperEditions.get(position));
                context.startActivity(intent);
            }
        });

    }

    public CollectionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.epaper_collection_feed, parent, false);
        return new CollectionViewHolder(view);
    }

    public void bindItem(CollectionViewHolder viewHolder, int position) {
        // With null or empty subscribedIds the holder is left as it was.
        if (subscribedIds != null) {
            if (subscribedIds.size() > 0) {
                // the first slot is left blank
                if (position == 0) {
                    viewHolder.titleView.setVisibility(View.INVISIBLE);
                    viewHolder.imageView.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.titleView.setVisibility(View.VISIBLE);
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    // Linear scan per bind: when no edition id matches, the holder shows an empty
                    // title, the placeholder image and no click listener.
                    Picasso.with(context).cancelRequest(viewHolder.imageView);
                    viewHolder.titleView.setText("");
                    viewHolder.imageView.setImageResource(R.drawable.place_holder_epaper_listing);
                    viewHolder.imageView.setOnClickListener(null);
                    for (int index = 0; index < items.size(); index++) {
                        // Example: position 2 reads subscribedIds[1] and compares it, ignoring
                        // case, with each edition id until one matches.
                        if (subscribedIds.get(position - 1).equalsIgnoreCase(items.get(index).getId())) {
                            viewHolder.titleView.setText(items.get(index).getTitle());
                            Picasso.with(context).load(items.get(index).getImageUrl())
                                    .placeholder(R.drawable.place_holder_epaper_listing)
                                    .into(viewHolder.imageView);
                            setItemClickListener(viewHolder.imageView, items, index);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the number of subscribed ids, for the blank slot: three ids give four
        // items.
        return (subscribedIds.size() + 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((CollectionViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }
}
