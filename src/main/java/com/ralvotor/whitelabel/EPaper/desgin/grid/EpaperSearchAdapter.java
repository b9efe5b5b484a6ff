/*
 * A RecyclerView adapter that lists search rows from items, where a row's type decides its look
 * and what a tap does. Header rows are larger and darker, and taps on them do nothing. Epaper rows
 * open an edition from results, and Feed rows ask the hosting EpaperSearchActivity to fetch posts
 * for the row's value.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.EpaperSearchActivity;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperEdition;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

public class EpaperSearchAdapter extends RecyclerView.Adapter {

    private ArrayList<EpaperSearchActivity.SearchItem> items;
    private Context context;
    /**
     * Editions opened by Epaper rows, indexed one below the row position.
     */
    private ArrayList<EPaperEdition> results;

    public EpaperSearchAdapter(Context context, ArrayList<EpaperSearchActivity.SearchItem> items,ArrayList<EPaperEdition> results) {
        this.items = items;
        this.context = context;
        this.results = results;
    }

    private void setItemClickListener(final View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Row types are compared ignoring case; a type matching neither branch makes the
                // tap a no-op.
                if(items.get(position).getType().equalsIgnoreCase("Epaper")){

                    // The result index is the row minus one, so row 1 opens results[0].
                    Helper.openTitleDescription(results.get(position-1),context);
                }
                else if(items.get(position).getType().equalsIgnoreCase("Feed")){

                    ((EpaperSearchActivity)context).fetchPosts(items.get(position).getValue(),null,false,false,false);
                }
            }
        });
    }

    public class SearchResultViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.searchResultItem);
        }
    }

    /**
     * viewCode is ignored; every row uses the same layout.
     */
    public SearchResultViewHolder createItemViewHolder(ViewGroup parent, int viewCode) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result, parent, false);
        return new SearchResultViewHolder(view);
    }

    public void bindItem(SearchResultViewHolder viewHolder, int position) {

        // Header rows use 18 and other rows 16 with a white background; both are set each time
        // because a holder keeps whatever was applied to it last.
        if(items.get(position).getType().equalsIgnoreCase("Header")) {
            viewHolder.titleView.setTextSize(18);
            viewHolder.titleView.setBackgroundColor(context.getResources().getColor(R.color.littleDarkWhite));

        }
        else{
            viewHolder.titleView.setTextSize(16);
            viewHolder.titleView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

            viewHolder.titleView.setText(items.get(position).getValue());

        //Set item on click listener
        setItemClickListener(viewHolder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SearchResultViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
