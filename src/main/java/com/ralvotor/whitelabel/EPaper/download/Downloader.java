/*
 * Downloads a URL's body as text and saves it in the CacheFiles folder under the hash of the raw
 * URL, so CacheFiles.getCachedFile with the same URL string finds it later. download runs on the
 * calling thread: it first fetches the whole body into memory and then copies it to the file in 1
 * KB chunks, reporting the result as a boolean.
 */
package com.ralvotor.whitelabel.EPaper.download;

import android.content.Context;

import com.ralvotor.whitelabel.other.globals.Logger;
import com.ralvotor.whitelabel.other.networkmanager.NetworkStateObservable;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

	private String url;
	private String fileName;
	private boolean success;
	private Context context;

	public Downloader(String url,Context context) {
		Logger.debug("Downloader.Downloader() :: start");
		this.url = url;
		this.fileName = url;
		this.success = false;
		this.context=context;
		Logger.debug("Donloader.Downloader() :: end");
	}

	 /**
	  * Joins the response lines with their line breaks removed and returns null on any exception;
	  * the stream is closed in the finally block either way.
	  */
	 private String fetchText(String asset_url) {
	        InputStream is = null;
	        BufferedReader br;
	        StringBuffer buffer = new StringBuffer();
	        String line = "";
	        String result=null;
	        try {
	            URL url=new URL(asset_url);
	            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
	            conn.connect();
	            is = new BufferedInputStream(conn.getInputStream());
	            br = new BufferedReader(new InputStreamReader(is));

	            while((line = br.readLine()) != null) 
	                buffer = buffer.append(line);
	            result = buffer.toString();
	        } catch (Exception e) { return null;
	        } finally {
	            try { if (is != null) is.close();
	            } catch (IOException e) {}
	        }
	        return result;
	    }
	/**
	 * @return boolean success status
	 */
	public boolean download() {
		
			try {
				File cacheDir=CacheFiles.getCacheDir(context);
				// The path is resolved from fileName, which is the URL before escaping, so the
				// cache key stays the raw URL.
				String filePath = CacheFiles.resolveFile(cacheDir,fileName).toString();
					
				// modifying the url
				String download_url = url.replace(">", "%3E").replace(" ", "%20");
		
				Logger.debug("Downloader : url "+download_url);
					
				Logger.debug("Downloader : NetworkManager starts");
				
				// watch the network state while downloading
				 new NetworkStateObservable(context)
				 {
		 			@Override
					public void onConnectionLost() {
		 				Logger.debug("Downloader : No Network Available ");
					}
				};
			    
				// When fetchText returns null, the next line throws and the outer catch reports
				// false.
				String content = fetchText(download_url);
				long totalSize = content.length();
				
				InputStream input = new ByteArrayInputStream(content.getBytes());

				OutputStream output = new FileOutputStream(filePath);
				try {

				byte data[] = new byte[1024];
				long total = 0;
				int count;

				long percent = 0;
				long prev_percent = 0;

				// An empty body reads -1 at once, so a totalSize of zero is never divided by; with
				// a 2048-byte body, the first chunk gives a total of 1024 and a percent of 50.
				while ((count = input.read(data)) != -1) {
					total += count;

					// updating percentage
					percent = ((total * 100) / totalSize);
					
					if (((percent % 10) == 0) && (prev_percent != percent)) {

						prev_percent = percent;					
					}

					output.write(data, 0, count);
				}

				input.close();
				} finally {
					output.close();
				}
			
				this.success = true;
			} catch (Exception e) {
				this.success = false;
			}		
		Logger.debug("Downloader : Download status " + this.success);
		return this.success;
	}

}
