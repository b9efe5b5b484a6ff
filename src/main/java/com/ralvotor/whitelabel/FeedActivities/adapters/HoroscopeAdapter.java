/*
 * Shows a list of horoscope entries, each row with a title, a period and an optional remote image.
 * The entry list and activity are given at construction, and rows are read by position at bind
 * time. Tapping a row starts the detail screen for that sign, passing the chosen entry as a
 * parcelable extra. The RecyclerView callbacks only forward to createItemViewHolder and bindItem.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.Horoscope.HoroscopeData;
import com.ralvotor.whitelabel.Horoscope.HoroscopeParticularSign;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HoroscopeAdapter extends RecyclerView.Adapter {

    private ArrayList<HoroscopeData> horoscopes;
    private Activity activity;

    public HoroscopeAdapter(ArrayList<HoroscopeData> horoscopes, Activity activity) {
        this.horoscopes = horoscopes;
        this.activity = activity;
    }

    /**
     * The listener keeps the position it was given. Because bindItem sets a new listener on every
     * bind, a recycled view always opens the entry it currently shows.
     */
    private void setItemClickListener(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, HoroscopeParticularSign.class);
                // The cast requires HoroscopeData to implement Parcelable. Otherwise the click
                // throws ClassCastException.
                intent.putExtra("HoroscopeData", (Parcelable) horoscopes.get(position));
                activity.startActivity(intent);
            }
        });
    }

    public HoroscopeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_horoscope,
                        parent, false);
        return new HoroscopeViewHolder(itemView, activity);
    }

    public void bindItem(HoroscopeViewHolder holder, int position) {

        HoroscopeData horoscopeData = horoscopes.get(position);

        holder.titleText .setText(horoscopeData.title);

        holder.periodText .setText(horoscopeData.period);

        String imageUrl = horoscopeData.imageUrl;
        // With a null or empty URL no Picasso load starts, so any pending load is cancelled and
        // the ImageView is cleared.
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            Picasso.with(activity)
                    .load(imageUrl)
                    .into(holder.imageView);
        } else {
            Picasso.with(activity).cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }

        setItemClickListener(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return horoscopes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HoroscopeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    /**
     * Inner (non-static) class, so each holder also keeps a reference to the enclosing adapter.
     */
    public class HoroscopeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView imageView;
        private TextView  periodText;

        private Activity activity;

        public HoroscopeViewHolder(View v, Activity activity) {
            super(v);
            this.activity = activity;
            titleText   =   (TextView) v.findViewById(R.id.featuredCellTitle);
            imageView   =   (ImageView) v.findViewById(R.id.featuredCellImageView);
            periodText   =   (TextView) v.findViewById(R.id.periodTV);
        }
    }
}
