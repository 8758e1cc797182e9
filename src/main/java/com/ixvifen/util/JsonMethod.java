/*
 * Parses JSON text into an instance of the given class with fastjson, which throws JSONException
 * on malformed input.
 */
package com.ixvifen.util;

import com.alibaba.fastjson.JSON;

public class JsonMethod {

	/**
	 *	json to type, by fastjson: parsed arrays and objects print themselves back as json
	 * @param json
	 * @param type
	 * @return
	 */
	public static <T> T readValue(String json,Class<T> type){
		return JSON.parseObject(json, type);
	}
}
