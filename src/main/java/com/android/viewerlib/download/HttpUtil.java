/*
 * Sends HTTP GET and form POST requests and returns the response body as one string.
 * getJsonResponse wraps readUrl, and postForm wraps postRequest, which encodes its parameters with
 * encodeParams. Both requests send the user agent from Helper2. Failures come back as null or an
 * empty string rather than as exceptions.
 */
package com.android.viewerlib.download;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;

import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.utility.Logger;

public class HttpUtil
{
	private static final String tag = HttpUtil.class.getCanonicalName();

	/**
	 * Being static synchronized, it holds the class lock, so GET calls through it run one at a
	 * time across all threads; the result is the body or null.
	 */
	public static synchronized String getJsonResponse(String url)
	{
		Logger.log(tag, "getHttpJsonResponse starts url " + url);
		String result = null;
		try
		{
			result = readUrl(url);
		} catch (Exception e)
		{
			Logger.logMessage(tag + " getHttpResponse : Exception " + e.getMessage());
		}
		return result;

	}

	/**
	 * Gives the body on HTTP 200, an empty string on any other status or on an OutOfMemoryError,
	 * and null when postRequest catches an exception itself.
	 */
	public static String postForm(String url, List<NameValuePair> params)
	{
		try
		{
			return postRequest(url, params);
		} catch (OutOfMemoryError e)
		{
			Logger.logError(tag, "postHttpResponse OutOfMemoryError " + e.getMessage());
			return "";
		} catch (Exception e)
		{
			Logger.logError(tag, "postHttpResponse exception " + e.getMessage());
			return "";
		}

	}

	/**
	 * Joins URL-encoded pairs with & and encodes spaces as +: the pairs (a, 1) and (b, x y) give
	 * a=1&b=x+y, and an empty list gives an empty string.
	 */
	private static String encodeParams(List<NameValuePair> params) throws UnsupportedEncodingException
	{
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for (NameValuePair pair : params)
		{
			if (first)
				first = false;
			else
				result.append("&");
			result.append(java.net.URLEncoder.encode(pair.getName(), "UTF-8"));
			result.append("=");
			result.append(java.net.URLEncoder.encode(pair.getValue(), "UTF-8"));
		}

		return result.toString();
	}

	/**
	 * Joins lines the same way and drops their terminators; any exception, including an error
	 * status, returns null.
	 */
	private static String readUrl(String urlString)
	{
		InputStream stream = null;

		StringBuffer data = new StringBuffer();
		try
		{
			URL url = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestProperty("User-Agent", Helper2.getUserAgent());
			urlConnection.connect();
			/* Define InputStreams to read from the URLConnection. */
			stream = new BufferedInputStream(urlConnection.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
			String line;
			// Read Server Response
			while ((line = bufferedReader.readLine()) != null)
			{
				// Append server response in string
				data.append(line);
			}

			return data.toString();
		} catch (Exception e)
		{
			Logger.log(tag, "Error reading InputStream");
		} finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				} catch (IOException e)
				{
					Logger.log(tag, "Error closing InputStream");
				}
			}
		}

		return null;
	}

	private static String postRequest(String urlString, List<NameValuePair> params)
	{
		URL url = null;
		String response = "";

		try
		{
			url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connect and read are each limited to 15000 ms, that is 15 seconds.
			conn.setReadTimeout(15000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestProperty("User-Agent", Helper2.getUserAgent());
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			// The form body is written and the stream closed before getResponseCode, which waits
			// for the server's reply.
			try
			{
				writer.write(encodeParams(params));
				writer.flush();
			} finally
			{
				writer.close();
				os.close();
			}

			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK)
			{


				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				try
				{
					String line;
					while ((line = br.readLine()) != null)
					{
						// Lines are concatenated without their terminators.
						response += line;
					}
				} finally
				{
					conn.disconnect();
					br.close();
				}
			} else
			{
				response = "";
			}
		} catch (Exception e)
		{
			Logger.log(tag, "Error reading InputStream Exception e " + e.getMessage());
			// A failure here returns null, which postForm passes on rather than turning into an
			// empty string.
			response = null;
			return response;
		}

		return response;
	}
}
