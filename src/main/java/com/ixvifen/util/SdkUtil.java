/*
 * Helpers for the hub client. bamHttpUtil performs the GET request and parses the reply text into
 * a map with JsonMethod. readValue is a separate parser for flat key/value text, and bamHttpUtil
 * does not call it.
 */
package com.ixvifen.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SdkUtil {

	/**
	 * Returns null unless both braces occur. Otherwise it drops the first and last characters,
	 * splits on every comma and then on the first colon, and strips one quote from each end. For
	 * example, {"a":"b",'c':'d'} gives a=b and c=d, and an entry without a colon maps its key to
	 * an empty string.
	 */
	public static Map<String, String> readValue(String json){
		LinkedHashMap<String, String> jsonMap=null;
		if(!((json.indexOf("{")>-1)&&(json.lastIndexOf("}")>-1))){
			return jsonMap;
		}else{
			jsonMap=new LinkedHashMap<String,String>();
		}
		json=json.substring(1, json.length()-1);
		String[] jsons=json.split(",");
		for (String str : jsons) {
			String[] values=str.split(":",2);
			

			for(int i=0;i<values.length;i++){
				if(values[i].indexOf("'")>-1&&values[i].lastIndexOf("'")>-1){
					values[i]=values[i].substring(1, values[i].length()-1);
				}else if(values[i].indexOf("\"")>-1&&values[i].lastIndexOf("\"")>-1){
					values[i]=values[i].substring(1, values[i].length()-1);
				}
			}
			if(values.length!=2){
				str="";
						for(int i=1;i<values.length;i++){
							str+=values[i];
						}
				jsonMap.put(values[0], str);
			}else{
				jsonMap.put(values[0], values[1]);
			}
		}
		return jsonMap;
	}
	
	/**
	 *	apphub 发送http 请求，同时过滤不可信任的 输出
	 * @param url
	 * @param mapper
	 * @return
	 */
	public static Map<String, Object> bamHttpUtil(String url,Map<String, String> mapper){
		Object data=null;
		// Any transport failure becomes a RuntimeException with a fixed message.
		try {
			 data=HttpDataUtil.httpGet(url, mapper);
		} catch (Exception e) {
			throw new RuntimeException("http request wrong : http 500");
		}
		String json="";
		Map<String, Object> dataMap=new HashMap<String, Object>();
        // A null or empty body, or an HTML page detected by its doctype prefix, gives an empty map
        // instead of a parse error. Callers therefore see missing keys rather than an exception.
        if (data==null||"".equals(data)) {
        	return dataMap;
        }
        if ((data.toString().indexOf("<!DOCTYPE html PUBLIC ")>-1)) {
        	return dataMap;
        }
        json=data.toString();
        dataMap= JsonMethod.readValue(json, Map.class);
          
		return dataMap;
	}
}
