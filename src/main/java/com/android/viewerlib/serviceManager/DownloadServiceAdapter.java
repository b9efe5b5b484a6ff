/*
 * Binds each download record in a cursor to a card showing the volume's name, thumbnail, download
 * progress and on-disk size. CursorAdapter calls newView to inflate a row layout and bindView to
 * fill it from the current row. bindView reads columns by name, so the cursor must supply vid,
 * _id, name, thumbURL, is_processed, downloadPages and totalPages. Clicks on the card and on the
 * delete icon go back to the hosting DownloadServiceActivity, keyed by the values stored as view
 * tags.
 */
package com.android.viewerlib.serviceManager;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.imageloader.ImageLoader;
import com.android.viewerlib.ResourceIds;
import com.android.viewerlib.cache.PageFiles;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.views.MyTextView;

import java.io.File;

public class DownloadServiceAdapter extends CursorAdapter {

	private final ImageLoader imageLoader;
	private Context context;
	private DownloadServiceActivity activity;
	private Cursor cursor;

	public DownloadServiceAdapter(Context context, Cursor c, int flags) {
		super(context, c, 0);
		this.context = context;
		// The cast means the adapter can only be built with a DownloadServiceActivity as its
		// context; any other context throws ClassCastException here.
		this.activity = (DownloadServiceActivity) context;
		this.cursor = c;
		imageLoader = new ImageLoader(this.context);
	}

	public void setCursor(final Cursor c) {

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		RelativeLayout rlContainer = (RelativeLayout) view.findViewById(ResourceIds.ViewIds.rlContainer);
		CardView cvRow = (CardView) view.findViewById(ResourceIds.ViewIds.cv);
		ImageView ivImage = (ImageView) view.findViewById(ResourceIds.ViewIds.iv_item_image);
		TextView tvTitle = (TextView) view.findViewById(ResourceIds.ViewIds.tv_item_name);
		TextView tvProgress = (TextView) view.findViewById(ResourceIds.ViewIds.tv_progress);
		ProgressBar progressbar = (ProgressBar) view.findViewById(ResourceIds.ViewIds.progressbar);
		ImageView iv_delete = (ImageView) view.findViewById(ResourceIds.ViewIds.iv_delete);
		MyTextView iv_clear = (MyTextView) view.findViewById(ResourceIds.ViewIds.iv_clear);

		// Tags carry each row's identifiers to the click listeners, because recycled views are
		// rebound to different rows.
		cvRow.setTag(cursor.getString(cursor.getColumnIndex("vid")));
		iv_delete.setTag(cursor.getInt(cursor.getColumnIndex("_id")));
		iv_clear.setTag(cursor.getInt(cursor.getColumnIndex("_id")));
		
		final String vol_id = cursor.getString(cursor.getColumnIndex("vid"));
		String vol_name = cursor.getString(cursor.getColumnIndex("name"));
		String vol_thumbnailURL = cursor.getString(cursor.getColumnIndex("thumbURL"));
		int is_processed = cursor.getInt(cursor.getColumnIndex("is_processed"));
		int downloadPages = cursor.getInt(cursor.getColumnIndex("downloadPages"));
		int totalPages = cursor.getInt(cursor.getColumnIndex("totalPages"));

		int percentage = 0;
		if (totalPages > 0) {
			// Integer division truncates, so 30 of 120 pages gives 3000 / 120 = 25. A totalPages
			// of zero leaves the percentage at 0 and avoids division by zero.
			percentage = (downloadPages * 100) / totalPages;
		}

		tvTitle.setText(vol_name);
		
		String path = PageFiles.getVolumePath(context, vol_id);
		File clear_dir = new File(path);
		long size = Helper2.getFolderSize(clear_dir);
		// The size is in whole megabytes, rounded down. For example, 5,242,880 bytes gives 5,
		// while anything under 1 MB gives 0 and hides the size label.
		long sizeMB = size / (1024 * 1024);
		
		if (sizeMB > 0) {
			iv_clear.setVisibility(View.VISIBLE);
			iv_clear.setText(sizeMB + " MB");
		} else {
			iv_clear.setVisibility(View.GONE);
		}

		if (vol_thumbnailURL != null) {
			new ImageLoader(this.context).forView(ivImage).loadImage(vol_thumbnailURL, true, true);
		}

		String dow_progress = "";
		// A row counts as complete when it is processed with every page downloaded, or when the
		// counts work out above 100%. In either case the bar and text are capped at 100.
		if ((is_processed == 1 && totalPages == downloadPages) || percentage > 100) {
			// fully downloaded
			progressbar.setIndeterminate(false);
			progressbar.setProgress(100);
			dow_progress = "100%";
		} else {
			// download still in progress
			progressbar.setIndeterminate(false);
			progressbar.setProgress(percentage);
			dow_progress = percentage + "%";
		}

		tvProgress.setText(dow_progress);

		cvRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The vid on the tag opens the volume as it is, numeric or not.
				String vid = v.getTag().toString();
				activity.openVolume( vid);
			}
		});

		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Helper2.logToFile(DownloadServiceAdapter.this.context, "Download Delete : " + vol_id, "Clicked", "My Downloads", 0);
				// The tag holds the _id integer set during binding, so parsing its string form
				// recovers the row id for deletion.
				int id = Integer.parseInt(view.getTag().toString());
				activity.deleteDownload(id);
			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is false because the list attaches the returned row itself.
		View retView = inflater.inflate(ResourceIds.LayoutIds.download_service_item, parent, false);
		return retView;
	}
}
