/*
 * Backs a list of e-paper page clips, each showing its date and page number above the page image.
 * getView inflates or reuses a row, caches its views in an EditionHolder set as the row's tag, and
 * loads the image with Picasso using one placeholder for every case.
 */
package com.ralvotor.whitelabel.EPaper.desgin.listing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.ClipItem;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EditionListAdapter extends ArrayAdapter<ClipItem> {

    private Context context;
    int layoutId;
    private ArrayList<ClipItem> pages;

    public EditionListAdapter(Context context, int layoutId, ArrayList<ClipItem> pages) {
        super(context, layoutId, pages);
        this.layoutId = layoutId;
        this.pages = pages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // A row is inflated on every call. A supplied convertView replaces it, and its tagged
        // holder is reused.
        View row = inflater.inflate(layoutId, null);
        if (convertView == null) {


            EditionHolder holder = new EditionHolder();
            holder.dateText = row.findViewById(R.id.date);
            holder.coverImage = row.findViewById(R.id.iv_latest_vol_image);
            row.setTag(holder);
        } else {
            row = convertView;
        }

        EditionHolder holder = (EditionHolder) row.getTag();
        // Two-line label with the short date and then the page number, for example page 3 gives
        // "<date>\nPage : 3".
        String pageNumber = Helper.formatShortDate(pages.get(position).getDate())+"\nPage : "+
                pages.get(position).getPageNumber();
        holder.dateText.setText(pageNumber);
        String url = pages.get(position).getImageUrl();
        holder.coverImage.requestLayout();
        // A URL rejected by Helper.isNonEmpty becomes null, so Picasso shows the placeholder
        // without a request; failed loads show the same drawable.
        Picasso.with(this.context).load(Helper.isNonEmpty(url) ? url : null).error(R.drawable.place_holder_epaper_listing).placeholder(R.drawable.place_holder_epaper_listing).into(holder.coverImage);
        return row;
    }

    /**
     * Tag object caching the date label and image view of one row.
     */
    public class EditionHolder {
        private TextView dateText;
        public ImageView coverImage;
    }
}
