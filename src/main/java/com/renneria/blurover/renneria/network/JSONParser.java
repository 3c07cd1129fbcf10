/*
 * Reads one named field from an object that should be a JSONObject, as a string, boolean or int,
 * turning org.json failures into checked exceptions. A non-JSONObject argument, including null
 * (instanceof is false for null), gives InvalidObjectException. A missing key or unconvertible
 * value gives NoSuchFieldException.
 */
package com.renneria.blurover.renneria.network;

import java.io.InvalidObjectException;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	public static String parseObjectForString(Object o, String name)
			throws NoSuchFieldException, InvalidObjectException {
		if (!(o instanceof JSONObject))
			throw new InvalidObjectException("Not a JSON Object");
		JSONObject obj = (JSONObject) o;
		try {
			return obj.getString(name);
		} catch (JSONException nje) {
			// The JSONException and its message are dropped, so a missing key and a wrongly typed
			// value raise the same bare exception.
			throw new NoSuchFieldException();
		}

	}

	public static boolean parseObjectForBoolean(Object o, String name)
			throws NoSuchFieldException, InvalidObjectException {
		if (!(o instanceof JSONObject))
			throw new InvalidObjectException("Not a JSON Object");
		JSONObject obj = (JSONObject) o;
		try {
			return obj.getBoolean(name);
		} catch (JSONException nje) {
			throw new NoSuchFieldException();
		}

	}

	public static int parseObjectForInteger(Object o, String name)
			throws NoSuchFieldException, InvalidObjectException {
		if (!(o instanceof JSONObject))
			throw new InvalidObjectException("Not a JSON Object");
		JSONObject obj = (JSONObject) o;
		try {
			return obj.getInt(name);
		} catch (JSONException nje) {
			throw new NoSuchFieldException();
		}

	}
}
