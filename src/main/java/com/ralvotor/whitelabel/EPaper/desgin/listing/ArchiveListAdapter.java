/*
 * Backs a list of archived e-paper editions, each showing its short-formatted date and cover
 * thumbnail. getView builds or reuses a row and keeps its views in an ArchiveHolder set as the
 * row's tag. It loads the cover with Picasso and shows a fixed placeholder when the edition has no
 * thumbnail URL.
 */
package com.ralvotor.whitelabel.EPaper.desgin.listing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperEdition;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ArchiveListAdapter extends ArrayAdapter<EPaperEdition> {

    private Context context;
    int layoutId;
    private ArrayList<EPaperEdition> editions;

    public ArchiveListAdapter(Context context, int layoutId, ArrayList<EPaperEdition> editions) {
        super(context, layoutId, editions);
        this.editions = editions;
        this.layoutId = layoutId;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Counts the list held here, which is the same list given to the ArrayAdapter superclass.
        return editions.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated on every call. When a recycled convertView is supplied, that view and
        // its tagged holder are used instead of the new row.
        LayoutInflater inflater = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View row = inflater.inflate(layoutId, null);
        if (convertView == null) {


            ArchiveHolder holder = new ArchiveHolder();
            holder.dateText = (TextView) row.findViewById(R.id.date);
            holder.coverImage = (ImageView) row.findViewById(R.id.iv_latest_vol_image);
            row.setTag(holder);
        } else {
            row = convertView;
        }

        ArchiveHolder holder = (ArchiveHolder) row.getTag();
        // The label shows the edition date in Helper.formatShortDate form.
        String pageNumber = Helper.formatShortDate(editions.get(position).getDate());
        holder.dateText.setText(pageNumber);
        String url = editions.get(position).getThumbnailUrl();
        holder.coverImage.requestLayout();
        // With no thumbnail URL nothing is loaded; any pending load is cancelled and the
        // placeholder is shown.
        if (url != null && !TextUtils.isEmpty(url)) {
            // The same drawable serves as both the loading image and the error image.
            Picasso.with(this.context).load(url).error(R.drawable.place_holder_epaper_listing).placeholder(R.drawable.place_holder_epaper_listing).into(holder.coverImage);
        } else {
            Picasso.with(this.context).cancelRequest(holder.coverImage);
            holder.coverImage.setImageResource(R.drawable.place_holder_epaper_listing);
        }
        return row;
    }

    /**
     * Caches the date label and cover image, found once for each new row and read back from the
     * row's tag on later calls.
     */
    public class ArchiveHolder {
        private TextView dateText;
        public ImageView coverImage;
    }
}
