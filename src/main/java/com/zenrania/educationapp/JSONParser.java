/*
 * Sends HTTP requests with the Apache HttpClient. makeHttpRequest issues a GET with the params in
 * the query string, or a POST with them form-encoded, and parses the body as a JSONObject.
 * DownloadImage sends a GET with query params and decodes the body as a bitmap at half resolution.
 * Results pass through static fields shared by all instances, which each call resets first.
 * Exceptions are printed or logged and end in a null result, while an Error during decoding closes
 * the stream and is rethrown.
 */
package com.zenrania.educationapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	/**
	 * Static, so every instance and call shares them; each request method resets the ones it uses
	 * before starting.
	 */
	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";
	static Bitmap bmp = null;

	/**
	 * The method must be exactly "POST" or "GET"; any other value sends nothing, leaves json empty
	 * and returns null, because parsing the empty string fails.
	 */
	public JSONObject makeHttpRequest(final String url, String method,
			List<NameValuePair> params) {
		is = null;
		jObj = null;
		json = "";
		try {

			if ("POST".equals(method)) {
				final DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(params));
				final HttpResponse httpResponse = httpClient.execute(httpPost);
				if (httpResponse != null) {
					final HttpEntity httpEntity = httpResponse.getEntity();
					is = httpEntity.getContent();
				}
				Log.e("check", is.toString());
			} else if ("GET".equals(method)) {
				// request method is GET
				DefaultHttpClient httpClient = new DefaultHttpClient();

				// Params are form-encoded as UTF-8 and appended after "?"; for example, a=1 and
				// b=2 give url?a=1&b=2.
				String paramString = URLEncodedUtils.format(params, "utf-8");
				String url2;
				url2 = url + "?" + paramString;
				HttpGet httpGet = new HttpGet(url2);

				HttpResponse httpResponse = httpClient.execute(httpGet);
				// The status code is only logged, so the body is read and parsed whatever the
				// status.
				Log.e("status",
						String.valueOf(httpResponse.getStatusLine()
								.getStatusCode()));
				if (httpResponse != null) {
					final HttpEntity httpEntity = httpResponse.getEntity();
					is = httpEntity.getContent();
				}

			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (final ClientProtocolException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		try {
			if (is != null) {
				// The body is decoded as UTF-8 and each line is rejoined with "\n"; the
				// original line endings are not kept.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "utf-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				json = sb.toString();
			}
		} catch (final Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}
		try {
			// When reading failed, json is still empty, parsing throws and is logged, and null is
			// returned.
			jObj = new JSONObject(json);

		} catch (final JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
		return jObj;

	}

	/**
	 * Returns the response stream only for status 200 and null for other statuses; any failure
	 * after connecting becomes an IOException.
	 */
	private InputStream OpenHttpConnection(final String urlString)
			throws IOException {
		final URL url = new URL(urlString);
		final URLConnection conn = url.openConnection();

		if (!(conn instanceof HttpURLConnection))
			throw new IOException("Not an HTTP connection");

		try {
			final HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();

			final InputStream input;
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				input = httpConn.getInputStream();
				Log.e("in", "" + input);
			} else {
				input = null;
			}
			return input;

		} catch (final Exception ex) {
			throw new IOException("Error connecting");
		}
	}

	/**
	 * The method argument is not read: the request is always a GET with the params as its query
	 * string.
	 */
	public Bitmap DownloadImage(final String URL, final String method,
			List<NameValuePair> params) {
		bmp = null;

		String paramString = URLEncodedUtils.format(params, "utf-8");

		String url = URL + "?" + paramString;

		final HttpGet httpGet = new HttpGet(url);

		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		try {
			httpResponse = httpClient.execute(httpGet);
		} catch (final IOException e1) {

			e1.printStackTrace();
		}

		if (httpResponse != null) {
			final HttpEntity httpEntity = httpResponse.getEntity();
			try {
				// Reads the whole body into memory before decoding.
				final BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(
						httpEntity);

				InputStream instream = null;
				try {
					instream = bufHttpEntity.getContent();
					final BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes at half the width and half the height; for example, an 800x600 image
					// becomes 400x300.
					options.inSampleSize = 2;
					Log.e("Check Response", instream.toString());
					bmp = BitmapFactory.decodeStream(instream, null, options);

				} catch (final Exception e) {
					e.printStackTrace();
				} catch (final Error e) {
					// Errors such as running out of memory still close the stream and release the
					// entity before being rethrown.
					if (instream != null) {
						instream.close();
					}
					bufHttpEntity.consumeContent();
					throw e;
				}
				if (instream != null) {
					instream.close();
				}
				// Releases the buffered entity after a normal decode or a caught exception.
				bufHttpEntity.consumeContent();
			} catch (final IOException e) {

				e.printStackTrace();
			}
		}
		Log.e("bmp", String.valueOf(bmp));
		return bmp;

	}

}
