// Stand-in for the host framework's JSON helper, on the org.json classes of Android.
package com.mob.tools.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class Hashon {
	/** A JSON object's members, whole numbers as Integer where they fit. */
	public HashMap<String, Object> fromJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
			String key = keys.next();
			map.put(key, object.isNull(key) ? null : object.get(key));
		}
		return map;
	}
}
