/*
 * Lists horoscope signs, showing each sign's name, title and icon resource in one row. The sign
 * list and activity are given at construction, and each bind reads the sign at the bound position.
 * The RecyclerView callbacks forward to createItemViewHolder and bindItem, and each holder finds
 * its three views once when it is created.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.Horoscope.HoroscopeSign;

import java.util.ArrayList;

public class HoroscopeParticularAdapter extends RecyclerView.Adapter {
    private ArrayList<HoroscopeSign> horoscopeSigns;
    private Activity activity;

    public HoroscopeParticularAdapter(ArrayList<HoroscopeSign> horoscopeSigns, Activity activity) {
        this.horoscopeSigns = horoscopeSigns;
        this.activity = activity;
    }

    public HoroscopeParticularViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_horoscope_particular,
                        parent, false);
        return new HoroscopeParticularViewHolder(itemView, activity);
    }

    /**
     * All three values come from the same list entry, which is looked up by position for each
     * call. The list must not change between these lookups.
     */
    public void bindItem(HoroscopeParticularViewHolder holder, int position) {
        holder.nameText.setText(horoscopeSigns.get(position).getName());

        String title= horoscopeSigns.get(position).getTitle();
        holder.titleText.setText(title);
        // getIconResId must return a valid drawable resource id, or setImageResource cannot load
        // it.
        holder.iconImage.setImageResource(horoscopeSigns.get(position).getIconResId());

    }

    @Override
    public int getItemCount() {
        return horoscopeSigns.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HoroscopeParticularViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public class HoroscopeParticularViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;
        private TextView titleText;
        public ImageView iconImage;
        private Activity activity;

        public HoroscopeParticularViewHolder(View v, Activity activity) {
            super(v);
            v.setOnClickListener(this);
            this.activity = activity;
            nameText    =   (TextView) v.findViewById(R.id.text);
            titleText   =   (TextView) v.findViewById(R.id.titleTV);
            iconImage   =   (ImageView) v.findViewById(R.id.iconIV);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
