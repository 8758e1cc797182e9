/*
 * Decodes Base64 into UTF-8 text, giving null instead of throwing.
 */
package com.ixvifen.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Util {

	/**
	 *	Base64 to UTF-8 text
	 * @param s
	 * @return null when s is null or not Base64
	 */
	public static String getFromBASE64(String s){
		try {
			// Bytes that are not valid UTF-8 become replacement characters rather than null; only
			// a null argument or a Base64 error reaches the catch.
			return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
