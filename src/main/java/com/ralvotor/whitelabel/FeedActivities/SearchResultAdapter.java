/*
 * Shows a list of strings with a single view type, each in the searchResultItem text view of the
 * search_result layout.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.loksatta.epaper.R;

import java.util.ArrayList;

public class SearchResultAdapter extends ArrayAdapter<String>
{
	/**
	 * The same list handed to ArrayAdapter, so getCount follows its size.
	 */
	private ArrayList<String> items;
	private Context context;
	final private LayoutInflater inflater;

	public SearchResultAdapter(Context context, int textViewResourceId,ArrayList<String> items)
	{
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

    @Override
    public int getItemViewType(final int position) {
        return 0;
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
		{
			// A recycled view is reused when one is passed in; otherwise a new row is inflated
			// without a parent.
			v = inflater.inflate(R.layout.search_result, null);
		}


		TextView textView = ((TextView) v.findViewById(R.id.searchResultItem));
		textView.setText(items.get(position));

		// Tags the row with its string so a click handler can read the text from the view.
		v.setTag(items.get(position));


		return v;
	}

};
