/*
 * Gives the body for one URL, reading a copy cached under the app storage path when that copy is
 * recent or the device is offline, and downloading it otherwise. FileManager.toHashedName derives
 * the cache file name from the URL.
 */
package com.android.viewerlib.download;

import android.content.Context;

import java.io.File;

import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.utility.Logger;

public class DataProvider {

	private String url;
	private Context context;

	private String cacheDir;
	private String fileName;

	public DataProvider(Context mContext, String url) {
		this.context = mContext;
		this.url = url;

		this.cacheDir = FileManager.getStoragePath(this.context);

		this.fileName = FileManager.toHashedName(url);
	}

	public String getData() {

		Logger.log("com.android.viewerlib.coredownloader.DataProvider", " getdata>> start >>" + System.currentTimeMillis());
		File mfile = FileManager.getExistingFile(cacheDir + fileName);
		// Example: with the 1,800,000 ms limit, a file modified 10 minutes ago is read from cache,
		// while one 45 minutes old is fetched again when online and still read when offline.
		String result = null;
		// A cached copy younger than 30 minutes, or any cached copy while offline, is used instead
		// of downloading again
		if (mfile != null && ((System.currentTimeMillis() - mfile.lastModified()) < 30 * 60 * 1000
				|| !Helper2.isNetworkAvailable(this.context))) {
			Logger.logMessage("com.android.viewerlib.coredownloader.DataProvider getData : file exists" + ">>" + mfile.length());
			result = Helper2.getFileHash(mfile);

		} else {
			// Reached when there is no file, or when the file is stale and the device is online; a
			// stale copy is removed before the fetch, and no file while offline gives null.
			if (mfile != null)
				mfile.delete();
			Logger.logMessage("com.android.viewerlib.coredownloader.DataProvider getData : file not exists" + ">>");
			// The download returns the body before the background write finishes, so the file may
			// not exist yet right after this returns.
			result = (Helper2.isNetworkAvailable(this.context)) ? new FileDownloader(context, url, cacheDir, fileName).downloadToCache() : null;
		}
		Logger.log("com.android.viewerlib.coredownloader.DataProvider", " getdata>> end >>" + System.currentTimeMillis());

		return result;

	}

	/**
	 * Unlike getData, this ignores file age: the cached file is read only when offline, and any
	 * online call downloads again through downloadFile(false).
	 */
	public String getCachedData() {

		File mfile = FileManager.getExistingFile(cacheDir + fileName);
		Logger.logMessage("com.android.viewerlib.coredownloader.DataProvider getData : :file=" + mfile);
		String result = null;
		if (mfile != null && !Helper2.isNetworkAvailable(this.context)) {
			Logger.logMessage("com.android.viewerlib.coredownloader.DataProvider getData : file exists");
			result = Helper2.getFileHash(mfile);

		} else {
			Logger.logMessage("com.android.viewerlib.coredownloader.DataProvider getData : file not exists");
			FileDownloader mDownloader = new FileDownloader(context, url, cacheDir, fileName);
			result = mDownloader.downloadFile(false);
		}
		return result;

	}

}
