/*
 * Sends the given parameters as a URL-encoded form body to a URL with the given method and returns
 * the whole response text. Any failure, including an empty response body, is printed and turned
 * into null.
 */
package com.connect.service;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class HttpRequest {
	public static final String POST = "POST";

	public static String Request(String url, HttpParameter parameters, String method) {
		try {
			String query = "";
			for (String name : parameters.keySet()) {
				// Values are UTF-8 form-encoded but names are not, so {a="x y", b="1"} gives
				// "a=x+y&b=1".
				query += (query.isEmpty() ? "" : "&") + name + "=" + URLEncoder.encode(parameters.get(name), "UTF-8");
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setDoOutput(true);
			connection.getOutputStream().write(query.getBytes("UTF-8"));
			// The \A delimiter matches only at the start of input, so next() returns the entire
			// body as one token.
			return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
