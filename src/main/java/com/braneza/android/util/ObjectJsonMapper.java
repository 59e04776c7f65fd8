/*
 * Converts between JSON strings and objects through one shared Gson instance.
 */
package com.braneza.android.util;

import com.google.gson.Gson;

public final class ObjectJsonMapper {

	private static Gson gson = new Gson();

	/**
	 * Returns whatever Gson parses; malformed JSON surfaces to the caller as Gson's exception.
	 */
	public static <T> T parseJsonObject(String jsonString, Class<T> clazz) {
		if (gson == null) {
			gson = new Gson();
		}
		return gson.fromJson(jsonString, clazz);
	}

	public static <T> String toJson(T object) {
		if (gson == null) {
			gson = new Gson();
		}
		return gson.toJson(object);
	}

}
