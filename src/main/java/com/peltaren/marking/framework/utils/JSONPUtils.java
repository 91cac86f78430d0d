/*
 * Wraps org.json lookups so that a failed lookup does not reach the caller. Methods that use get*
 * catch JSONException, print the trace and return null or the supplied default. The two-argument
 * getString and getDouble use opt* accessors instead and are the only ones that guard against a
 * null object. Callers must check the JSONObject and JSONArray results for null.
 */
package com.peltaren.marking.framework.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONPUtils {
	/**
	 * Returns null when index is out of range or when the element there is not a JSON object.
	 */
	public static JSONObject getJSONObject(JSONArray array, int index) {
		JSONObject object = null;
		try {
			object = array.getJSONObject(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public static JSONObject getJSONObject(JSONObject array, String key) {
		JSONObject object = null;
		try {
			object= array.getJSONObject(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public static JSONArray getJSONArray(JSONObject object, String key) {
		JSONArray array = null;
		try {
			array = object.getJSONArray(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * optString returns "" for a missing key and converts non-string values to text; for example,
	 * a stored 5 comes back as "5".
	 */
	public static String getString(JSONObject data, String key) {

		if (data == null) {
			return "";
		}
		return data.optString(key);
	}

	public static String getString(JSONObject data,String key, String defaultValue) {
		try {
			return data.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * getInt also accepts numeric strings and truncates fractions, so "42" gives 42 and 3.9 gives
	 * 3. A missing or non-numeric value gives defaultValue.
	 */
	public static int getInt(JSONObject object, String key, int defaultValue) {
		try {
			return object.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static long getLong(JSONObject object, String key, long defaultValue) {
		try {
			return object.getLong(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * A null object, a missing key and a non-numeric value all give 0.
	 */
	public static double getDouble(JSONObject obj, String key) {
		if (obj == null) {
			return 0;
		}
		return obj.optDouble(key, 0);
	}
	
	public static double getDouble(JSONObject obj, String key,double defaultValue) {
		try {
			return obj.getDouble(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
	
	public static boolean getBoolean(JSONObject obj, String key) {
		return getBoolean(obj, key, false);
	}
	
	public static boolean getBoolean(JSONObject obj, String key,boolean defaultValue) {
		try {
			return obj.getBoolean(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
}
