/*
 * Lists e-paper editions from a search as plain title rows and opens the tapped edition with
 * Helper.openTitleDescription. The adapter keeps the caller's list and reads it by position, both
 * when binding a row and when the row is clicked.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperEdition;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

public class SearchResultAdapter extends RecyclerView.Adapter {
    private ArrayList<EPaperEdition> results;
    private Context context;


    public SearchResultAdapter(Context context, ArrayList<EPaperEdition> epaper_result) {
        this.results = epaper_result;
        this.context = context;
    }

    /**
     * The captured position is read against results when tapped, so the list must still hold that
     * index.
     */
    private void bindResultClick(View itemView, final int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.openTitleDescription(results.get(position),context);
            }
        });
    }

    public class SearchResultHolder extends RecyclerView.ViewHolder {
        public TextView resultText;

        public SearchResultHolder(View itemView) {
            super(itemView);
            resultText = (TextView) itemView.findViewById(R.id.searchResultItem);
        }
    }

    /**
     * All rows share one layout; viewType is not used.
     */
    public SearchResultHolder createHolder(ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result, parent, false);
        return new SearchResultHolder(view);
    }


    public void bindHolder(SearchResultHolder holder, int position) {

        holder.resultText.setText(results.get(position).getTitle());
        bindResultClick(holder.itemView,position);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SearchResultHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are only reused at the same position.
        return position;
    }
}
