/*
 * Shows an article's tags as a list of "#"-prefixed labels. Tapping a tag when a network is
 * available logs the tap with the article and the raw tag, then opens StoryListFromTagsActivity
 * for that tag. Without a network, a message is shown instead.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.FeedActivities.StoryListFromTagsActivity;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * Class name: StoryTagsAdapter
 *
 */
public class StoryTagsAdapter extends RecyclerView.Adapter<StoryTagsAdapter.TagViewHolder> {

    private Context context;
    private ArrayList<String> tags;
    /**
     * Used only as the context for the analytics event on a tag tap.
     */
    private Article section;

    public StoryTagsAdapter(Context activity, ArrayList<String> tags, Article section) {
        this.context = activity;
        this.tags  = tags;
        this.section = section;
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {

        public TextView tagText;
        public LinearLayout tagsContainer;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagText = (TextView) itemView.findViewById(R.id.tagTextView);
            tagsContainer = (LinearLayout) itemView.findViewById(R.id.tagsLinearLayout);
        }
    }

    public TagViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.story_tags, parent, false);
        TagViewHolder viewHolder = new TagViewHolder(v);
        return viewHolder;
    }

    public void bindTag(TagViewHolder holder, final int position) {
        // WordUtils.capitalize upper-cases the first letter of each whitespace-separated word and
        // leaves the other letters as they are, so "lok sabha" is shown as "#Lok Sabha". Only the
        // displayed text changes; taps use the raw tag.
        holder.tagText.setText("#" + org.apache.commons.lang3.text.WordUtils.capitalize(tags.get(position)));

        // The listener goes on the container rather than the text view, so the whole tag area
        // responds to taps.
        setTagClickListener(position, holder.tagsContainer);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        bindTag(holder, position);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    private void setTagClickListener(final int position, final  View cell) {
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Check for network availability
                if (Helper.isNetworkAvailable(context)) {
                    // The event is logged before the activity starts, so it is recorded even if
                    // the launch fails.
                    AnalyticsHelper.logTagTap(context, section, tags.get(position));
                    Intent i = new Intent(context, StoryListFromTagsActivity.class);
                    i.putExtra("tag", tags.get(position));
                    // The "from" extra tells StoryListFromTagsActivity that its list was opened
                    // from a tag.
                    i.putExtra("from", "tags");
                    context.startActivity(i);

                } else {
                    try {
                        // The Snackbar is anchored on the tapped cell and shown in the nearest
                        // suitable parent; if that fails, a Toast shows the same text.
                        Snackbar.make(cell, "No Internet Connection", Snackbar.LENGTH_SHORT)
                                .show();
                    } catch (Exception ex) {
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                    }
                }
            }
        });
    }
}
