/*
 * Insertion-ordered name/value map; HttpRequest sends entries in this order, a repeated name
 * replacing the earlier value.
 */
package com.connect.service;

import java.util.LinkedHashMap;

public class HttpParameter extends LinkedHashMap<String, String> {
	public void setParam(String name, String value) {
		put(name, value);
	}
}
