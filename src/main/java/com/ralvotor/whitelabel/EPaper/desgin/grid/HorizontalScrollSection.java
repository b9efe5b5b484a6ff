/*
 * Fills a horizontal strip of e-paper editions inside a view supplied by the caller. bind stores
 * the edition list and then calls setupRecycler. setupRecycler finds the RecyclerView in that
 * view, gives it a horizontal LinearLayoutManager and a new CarouselAdapter over the same list,
 * and hides it when the list is empty. Each item shows the edition's thumbnail and title and opens
 * the edition through Helper.openTitleDescription when tapped.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.content.Context;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperEdition;
import com.ralvotor.whitelabel.customviews.PercentageCropImageView;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HorizontalScrollSection {

    private RecyclerView recyclerView;
    private CarouselAdapter adapter;
    private FragmentActivity activity;
    private ArrayList<EPaperEdition> editions;

    public HorizontalScrollSection(FragmentActivity context) {
        this.activity = context;

    }

    /**
     * Must run after editions is set, since it reads the list's size and hands the list to the
     * adapter; bind keeps that order.
     */
    private void setupRecycler(View section) {
        recyclerView = (RecyclerView) section.findViewById(R.id.epaperRV);
        LinearLayoutManager llm;
        llm = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);
        adapter = new CarouselAdapter(activity, editions);
        recyclerView.setAdapter(adapter);
        // An empty list sets the RecyclerView to GONE, so the strip takes no space.
        if(editions.size()>0){
            recyclerView.setVisibility(View.VISIBLE);
        }else
            recyclerView.setVisibility(View.GONE);
    }

    public void bind(View view, ArrayList<EPaperEdition> eDitions) {
        this.editions = eDitions;
        setupRecycler(view);

    }

    /**
     * Holds the list it is given and reads it by index both at bind time and at click time.
     */
    public class CarouselAdapter extends RecyclerView.Adapter {

        private Context context;
        private ArrayList<EPaperEdition> editions;


        public CarouselAdapter(Context context, ArrayList<EPaperEdition> mEditions) {
            this.context = context;
            this.editions = mEditions;
        }


        public class CarouselHolder extends RecyclerView.ViewHolder {

            public CardView card;
            public TitleTextView title;
            public PercentageCropImageView image;

            public CarouselHolder(View itemView) {
                super(itemView);
                card = (CardView) itemView.findViewById(R.id.cardLayout);
                title = (TitleTextView) itemView.findViewById(R.id.featuredCellTitle);
                image = (PercentageCropImageView) itemView.findViewById(R.id.featuredCellImageView);

            }
        }

        /**
         * Every item uses the same layout, so viewType is not used.
         */
        public CarouselHolder createHolder(ViewGroup parent, int viewType) {

            View view;

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.epaper_horizontal_items, parent, false);
            return new CarouselHolder(view);
        }

        private void bindItem(final int position, CarouselHolder holder) {
            // The ripple effect is applied to the card on every bind, including reused holders.
            Helper.applyRippleEffect(context, holder.card);
            // No error drawable is set, unlike the listing adapters; an empty URL shows the placeholder.
            String thumbnailUrl = editions.get(position).getThumbnailUrl();
            Picasso.with(context).load(thumbnailUrl == null || thumbnailUrl.trim().isEmpty() ? null : thumbnailUrl).placeholder(R.drawable.place_holder_epaper_listing).into(holder.image);

            holder.title.setText(editions.get(position).getTitle());
            // The click reads the edition at the bound position when tapped, not when bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Helper.openTitleDescription(editions.get(position), context);
                }
            });
        }

        public void bindHolder(CarouselHolder holder, int position) {
            bindItem(position, holder);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindHolder((CarouselHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createHolder(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each item its own view type, so a holder is only reused
            // for the same position.
            return position;
        }

        @Override
        public int getItemCount() {
            return editions.size();
        }
    }
}
