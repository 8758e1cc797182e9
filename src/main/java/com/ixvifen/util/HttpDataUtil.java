/*
 * Appends URL-encoded parameters to a base URL, sends a plain GET and returns the whole body
 * decoded as UTF-8.
 */
package com.ixvifen.util;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpDataUtil {

	/**
	 *	http GET of url, with params URL-encoded into its query; Java's http.proxyHost / http.proxyPort apply
	 * @param url
	 * @param params may be null
	 * @return the response body as a String; throws when the request fails
	 */
	public static Object httpGet(String url,Map<String, String> params) throws Exception{
		StringBuilder sb=new StringBuilder(url);
		if(params!=null){
			// A url that already has a query gets & before the first parameter, so "a?x=1" with
			// {y: "b c"} becomes "a?x=1&y=b+c".
			String sep=url.indexOf("?")>-1?"&":"?";
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(sep).append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8));
				// A null key or value makes URLEncoder.encode throw NullPointerException.
				sb.append("=").append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
				sep="&";
			}
		}
		// An HTTP error status such as 404 makes openStream throw an IOException, so an error body
		// is never returned.
		try(InputStream in=new URL(sb.toString()).openStream()){
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
