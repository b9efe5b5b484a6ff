/*
 * Fetches a URL's body as text, saves it to a file in a cache folder and returns the body to the
 * caller. The public methods build a final path and a dot-prefixed temp path in the folder, then
 * hand both to one of three private savers. fetchAndSave writes the body as fetched,
 * fetchEncryptAndSave writes it after Helper2.encryptDes, and encryptAndSave does the same for
 * text the caller supplies. Each saver starts a new thread for the file write and returns at once,
 * so the returned text does not wait on the write or reflect its outcome.
 */
package com.android.viewerlib.download;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.utility.Logger;

public class FileDownloader {

	private final Context context;

	private String fileName;

	private String url;
	private String folder;

	/**
	 * Leaves url unset; downloadFromUrl is the only public method that does not fetch from url.
	 */
	public FileDownloader(Context mContext, String path, String mFileName) {
		Logger.logMessage("com.ralvotor.app.v3.downloadmanager.Downloader Downloader starts");
		this.context = mContext;

		this.folder = path;
		this.fileName = mFileName;
	}

	public FileDownloader(Context context, String url, String path, String mFileName) {
		Logger.logMessage("com.ralvotor.app.v3.downloadmanager.Downloader Downloader starts");
		this.context = context;
		this.url = url;
		this.folder = path;
		this.fileName = mFileName;
	}

	/**
	 * Returns the fetched body, or null when fetchUrl fails; a failure in the background write is
	 * only logged and does not change the result.
	 */
	private String fetchAndSave(final String tmpPath, final String path) {
		Logger.log("com.ralvotor.app.v3.downloadmanager.Downloader", "startDownload starts");
		String jResponse = null;
		try {
			jResponse = fetchUrl(url);
			final String body = jResponse;
			// Writes to a hidden temp file first, then moves it into place
			Thread th = new Thread() {
				@Override
				public void run() {
					try {
						FileOutputStream fos = new FileOutputStream(tmpPath);
						fos.write(body.getBytes());
						fos.close();
						File tmpFile = new File(tmpPath);
						File destFile = new File(path);
						// The final name appears only after the whole body has been written and
						// the stream closed.
						tmpFile.renameTo(destFile);
					} catch (Exception e) {

						Logger.log("com.ralvotor.app.v3.downloadmanager.Downloader", e.toString());
					}

				}

			};

			th.start();

		} catch (Exception e) {
			Logger.log("com.ralvotor.app.v3.downloadmanager.Downloader", " httpresponse  exception== " + e.toString());
		}

		return jResponse;
	}

	/**
	 * Returns plainBody unchanged whether or not encryption or the write succeeds; only the file
	 * holds the encrypted form.
	 */
	private String encryptAndSave(final String tmpPath, final String path, final String plainBody) {
		try {
			final String body = Helper2.encryptDes(plainBody, Helper2.getSecretKey(context).toString());
			Thread th = new Thread() {
				@Override
				public void run() {
					try {
						FileOutputStream fos = new FileOutputStream(tmpPath);
						fos.write(body.getBytes());
						fos.close();
						File tmpFile = new File(tmpPath);
						File destFile = new File(path);
						tmpFile.renameTo(destFile);
					} catch (Exception e) {

						Logger.log("com.ralvotor.app.v3.downloadmanager.Downloader", e.toString());
					}

				}

			};

			th.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return plainBody;
	}

	/**
	 * Reads the response line by line and joins the lines without their terminators, so a two-line
	 * body "a" and "b" comes back as "ab". Any exception, including an error status that makes
	 * getInputStream throw, yields null.
	 */
	public static String fetchUrl(String urlString) {
		InputStream stream = null;

		StringBuffer data = new StringBuffer();
		try {
			URL url = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();
			/* Define InputStreams to read from the URLConnection. */
			stream = new BufferedInputStream(urlConnection.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
			String line;
			// Read Server Response
			while ((line = bufferedReader.readLine()) != null) {
				// Append server response in string
				data.append(line);
			}

			return data.toString();
		} catch (Exception e) {
			Logger.log("com.ralvotor.app.v3.downloadmanager.Downloader", "Error reading InputStream");
		} finally {

			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					Logger.log("com.ralvotor.app.v3.downloadmanager.Downloader", "Error closing InputStream");
				}
			}

		}

		return null;
	}

	/**
	 * The file gets the encrypted text, while the caller gets the plain body, which is null if the
	 * fetch failed.
	 */
	private String fetchEncryptAndSave(final String tmpPath, final String path) {
		String body = null;
		try {
			 body = fetchUrl(this.url);

			final String encryptedBody = Helper2.encryptDes(body, Helper2.getSecretKey(context).toString());
			Thread th = new Thread() {
				@Override
				public void run() {
					try {
						FileOutputStream fos = new FileOutputStream(tmpPath);
						fos.write(encryptedBody.getBytes());
						fos.close();
						File tmpFile = new File(tmpPath);
						File destFile = new File(path);
						tmpFile.renameTo(destFile);
					} catch (Exception e) {

						Logger.log("com.ralvotor.app.v3.downloadmanager.Downloader", e.toString());
					}

				}

			};

			th.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}

	/**
	 * Uses FileManager.createDir on the folder, while downloadFile and downloadFromUrl use
	 * getOrCreateDir with the context; a null directory makes this return null.
	 */
	public String downloadToCache() {

		try {
			File cacheDir = FileManager.createDir(folder);
			if (cacheDir == null) {
				return null;
			}
			String cachePath = cacheDir.toString() + "/" + fileName;
			// The dot prefix keeps the temp file beside the target, so the later rename stays
			// within one folder.
			String cacheTmpPath = cacheDir.toString() + "/." + fileName;
			return fetchAndSave(cacheTmpPath, cachePath);
		} catch (Exception e) {
			Logger.log("com.ralvotor.app.v3.downloadmanager.Downloader", "downloadFile : Exception " + e.getMessage());
		}
		return null;

	}

	/**
	 * A null encrypted flag fails on unboxing inside the try, so the call logs and returns null.
	 */
	public String downloadFile(Boolean encrypted) {
		try {

			File cacheDir = FileManager.getOrCreateDir(context, folder);
			if (cacheDir == null) {
				return null;
			}
			String cachePath = cacheDir.toString() + "/" + fileName;
			String cacheTmpPath = cacheDir.toString() + "/." + fileName;
			if (encrypted) {

				return fetchEncryptAndSave(cacheTmpPath, cachePath);
			} else {
				return fetchAndSave(cacheTmpPath, cachePath);
			}
		} catch (Exception e) {
			Logger.log("com.ralvotor.app.v3.downloadmanager.Downloader", "downloadFile : Exception " + e.getMessage());
		}
		return null;

	}

	/**
	 * Saves caller-supplied text in encrypted form under fileName; null data returns null before
	 * any folder is touched.
	 */
	public String downloadFromUrl(String data) {
		Logger.log("downloadFileV2", data);
		if (data == null) {
			return null;
		}

		try {

			File cacheDir = FileManager.getOrCreateDir(context, folder);
			if (cacheDir == null) {
				return null;
			}
			String cachePath = cacheDir.toString() + "/" + fileName;
			String cacheTmpPath = cacheDir.toString() + "/." + fileName;
			return encryptAndSave(cacheTmpPath, cachePath, data);

		} catch (Exception e) {
			Logger.log("com.ralvotor.app.v3.downloadmanager.Downloader", "downloadFile : Exception " + e.getMessage());
		}

		return null;

	}

}
