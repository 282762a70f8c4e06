/*
 * Downloads a URL's body as text through getText and parses it into a JSONObject or a JSONArray.
 * Both public methods turn any exception, from the network or from parsing, into a printed stack
 * trace and a null result.
 */
package com.ixrivio.education;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Fetches a URL with a plain HTTP GET and parses the answer as JSON.
 * Returns null when the request or the parsing fails.
 */
public class JsonParser {

	public JSONObject getJSONFromUrl(String url) {
		try {
			return new JSONObject(getText(url));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public JSONArray getJSONFromArrayUrl(String url) {
		try {
			return new JSONArray(getText(url));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private String getText(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Connecting may take up to 15 seconds and each read up to 30; past that the stream call
		// throws, and the caller returns null.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		StringBuilder text = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line, the last included, gets a newline, which JSON parsing ignores as
				// whitespace.
				text.append(line).append('\n');
			}
		} finally {
			reader.close();
			connection.disconnect();
		}
		return text.toString();
	}
}
