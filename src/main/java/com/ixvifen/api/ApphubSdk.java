/*
 * Client for a single-sign-on hub that builds login and logout redirect URLs and reads token
 * validity and user attributes over HTTP GET through SdkUtil.bamHttpUtil. Every attribute, role
 * and account-type lookup first calls informal_isTokenValid, so each one makes two requests and
 * throws if the validity reply lacks its flag. The endpoint fields are fixed for each instance and
 * the class keeps no other state, so its methods can be called in any order.
 */
package com.ixvifen.api;

import com.ixvifen.util.Base64Util;
import com.ixvifen.util.HttpDataUtil;
import com.ixvifen.util.JsonMethod;
import com.ixvifen.util.SdkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApphubSdk {

	/**
	 * Endpoint used only by informal_isAlive, where any non-null response counts as the service
	 * running.
	 */
	private String informal_bam="http://sso.example/cert/isAlive.jsp";//isalive
	/**
	 * Base of the login redirect. informal_apphublogin_getAPI appends a second query string to it,
	 * and informal_logout nests that result as its goto value.
	 */
	private String informal_apphublogin="http://sso.example/apphub/index_redirect?goto=http://sso.example/apphub/account/appSso";//login
	private String informal_isTokenValidapi="http://sso.example/cert/identity/json/isTokenValid";
	private String informal_attributesapi="http://sso.example/cert/identity/json/attributesapi";
	private String informal_logoutapi="http://sso.example/apphub/logout";
	
	/**
	 * 
	 * @param targetsystemId 在appHub 中获取
	 * @return
	 */
	public String informal_apphublogin_getAPI(String targetsystemId){
		
		// Result is the base followed by ?targetsystemId=<id>&type=login. The id is appended as
		// given, so a null id becomes the text null.
		StringBuffer sbf=new StringBuffer(informal_apphublogin);
		sbf.append("?");
		sbf.append("targetsystemId");
		sbf.append("=");
		sbf.append(targetsystemId);
		sbf.append("&");
		sbf.append("type");
		sbf.append("=");
		sbf.append("login");
	
		return sbf.toString();
	}
	
	/**
	 *	token 是否有效
	 * @param tokenid
	 * @return true  是
	 */
	 public boolean informal_isTokenValid(String tokenid) {
	        Map<String, String> mapper=new HashMap<String, String>();
	        mapper.put("tokenid", tokenid);

	        Map<String, Object> dataMap=SdkUtil.bamHttpUtil(informal_isTokenValidapi, mapper);
	        // A missing flag is an error, not false. This includes the empty map that bamHttpUtil
	        // returns for an empty or HTML response.
	        if (dataMap.get("boolean") == null) {
	            throw new RuntimeException("http request data NotFound : token is \"boolean\" key ");
	        }
	        // Unboxes the parsed JSON value, which must be a Boolean.
	        return (boolean)dataMap.get("boolean");
	       
	  }
	 /**
	  * userInfo 
	  * @param app_id
	  * @param app_key
	  * @param tokenid
	  * @return
	  */
	 public Map<String, List<String>> informal_userInfo_getAttributes(String tokenid,String app_id,String app_key){
		 
		 Map<String, List<String>> attributesMap = new HashMap<String, List<String>>();
		 boolean isTokenValid = informal_isTokenValid(tokenid);
		 if(isTokenValid){ 
			 Map<String, String> mapper=new HashMap<String, String>();
			 mapper.put("app_id", app_id);
			 mapper.put("app_key", app_key);
			 mapper.put("tokenid", tokenid);
			 // The request carries an empty attributenames value, unlike the single-name lookups
			 // below.
			 mapper.put("attributenames","");
			 Map<String, Object> dataMap=SdkUtil.bamHttpUtil(informal_attributesapi, mapper);
			 
			 // An exception key, a missing attributes key or an invalid token each yield a map
			 // whose only entry is notToken mapped to null. Callers must test for that key, not
			 // for an empty map.
			 if(dataMap.containsKey("exception")){
				 attributesMap.put("notToken", null);
			 }else{ 
				 if(dataMap.containsKey("attributes")){
					
					 List<Map> attributes=(List<Map>) dataMap.get("attributes");
					 for (Map map : attributes) {
						 
						 
						// Entries without a name are skipped, so the map can come back empty even
						// for a valid token.
						if(map.get("name")==null){
							continue;
						}
						 List<String> list=new ArrayList<String>();
						 if(map.get("values")!=null){
							 list=(List<String>) map.get("values");
						 }
						 // Names are lower-cased, so entries that differ only in case collapse
						 // into one and the later wins. For example, Mail followed by mail keeps
						 // the values of mail.
						 attributesMap.put(map.get("name").toString().toLowerCase(), list);
					 }
					 return attributesMap;
				 }else{
					 attributesMap.put("notToken", null);
				 }
			 }
		 }else{
			 attributesMap.put("notToken", null);
		 }
		return attributesMap;
		 
		 
	 }
	 /**
	  * Same flow as informal_userInfo_getAttributes, but it forwards attributenames and does not
	  * check for an exception key. When the reply has no attributes key the result is an empty
	  * map, not the notToken marker.
	  */
	 public Map<String,List<String>> informal_userInfo_getAttributesOne(String tokenid,String app_id,String app_key,String attributenames){
		 
		 Map<String, List<String>> attributesMap = new HashMap<String, List<String>>();
		 boolean isTokenValid = informal_isTokenValid(tokenid);
		 if(isTokenValid){
			 Map<String, String> mapper=new HashMap<String, String>();
			 mapper.put("app_id", app_id);
			 mapper.put("app_key", app_key);
			 mapper.put("tokenid", tokenid);
			 mapper.put("attributenames",attributenames);
			 Map<String, Object> dataMap=SdkUtil.bamHttpUtil(informal_attributesapi, mapper);
				 if(dataMap.containsKey("attributes")){
					
					 List<Map> attributes=(List<Map>) dataMap.get("attributes");
					 for (Map map : attributes) {
						 
						
						if(map.get("name")==null){
							continue;
						}
						List<String> list=new ArrayList<String>();
						 if(map.get("values")!=null){
							 // Reparses the toString form of values as a JSON list, rather than
							 // casting it as the method above does.
							 list=JsonMethod.readValue(map.get("values").toString(), List.class);
						 }
						 attributesMap.put(map.get("name").toString().toLowerCase(), list);
					 }
					 return attributesMap;
				 }
		 }else{
			 attributesMap.put("notToken", null);
		 }
		return attributesMap;

	 }
	 /**
	  * Reads the appRole attribute. The first value of the first attribute is Base64 text that
	  * decodes to a JSON list of string maps. An invalid token, missing attributes, no values or
	  * an empty decoding each return an empty list.
	  */
	 public List<Map<String, String>> informal_userInfo_getAccRoles(String tokenid,String app_id,String app_key){

		 boolean isTokenValid = informal_isTokenValid(tokenid);
		 List<Map<String, String>>	rolesMap=new ArrayList<Map<String, String>>();
		 if(isTokenValid){
				 Map<String, String> mapper=new HashMap<String, String>();
				 mapper.put("app_id", app_id);
				 mapper.put("app_key", app_key);
				 mapper.put("tokenid", tokenid);
				 mapper.put("attributenames", "appRole");
				 Map<String, Object> dataMap=SdkUtil.bamHttpUtil(informal_attributesapi, mapper);
					 if(dataMap.containsKey("attributes")){
						
						 List<Map> attributes=(List<Map>) dataMap.get("attributes");
						 // Only the first returned attribute is read, whatever its name.
						 List roleBase64=attributes.isEmpty()?null:(List) attributes.get(0).get("values");
						 if(roleBase64!=null&&roleBase64.size()>0){
							 String roleStr= Base64Util.getFromBASE64(roleBase64.get(0).toString());
							 if(roleStr==null||"".equals(roleStr)){
								return rolesMap;
							 }
							 rolesMap= JsonMethod.readValue(roleStr, List.class);
							
						}
						 
					 }
			 
		 }
			return rolesMap;
	}
	 
	 /**
	  * Same decoding as informal_userInfo_getAccRoles, applied to the userRole attribute.
	  */
	 public List<Map<String, String>> informal_userInfo_getUserRoles(String tokenid,String app_id,String app_key){

		 boolean isTokenValid = informal_isTokenValid(tokenid);
		 List<Map<String, String>>	rolesMap=new ArrayList<Map<String, String>>();
		 if(isTokenValid){
				 Map<String, String> mapper=new HashMap<String, String>();
				 mapper.put("app_id", app_id);
				 mapper.put("app_key", app_key);
				 mapper.put("tokenid", tokenid);
				 mapper.put("attributenames", "userRole");
				 Map<String, Object> dataMap=SdkUtil.bamHttpUtil(informal_attributesapi, mapper);
					 if(dataMap.containsKey("attributes")){
						
						 List<Map> attributes=(List<Map>) dataMap.get("attributes");
						 List roleBase64=attributes.isEmpty()?null:(List) attributes.get(0).get("values");
						 if(roleBase64!=null&&roleBase64.size()>0){
							 String roleStr= Base64Util.getFromBASE64(roleBase64.get(0).toString());
							 if(roleStr==null||"".equals(roleStr)){
								return rolesMap;
							 }
							 rolesMap= JsonMethod.readValue(roleStr, List.class);
							
						}
						 
					 }
			 
		 }
			return rolesMap;
	}
	 /**
	  * Returns the first value of the first attribute returned for accType, as text. The empty
	  * string covers an invalid token, missing attributes and an empty values list.
	  */
	 public String informal_accType(String tokenid,String app_id,String app_key){
	
		 boolean isTokenValid = informal_isTokenValid(tokenid);
		
		 String accType="";
		 if(isTokenValid){
			 
				 Map<String, String> mapper=new HashMap<String, String>();
				 mapper.put("app_id", app_id);
				 mapper.put("app_key", app_key);
				 mapper.put("tokenid", tokenid);
				 mapper.put("attributenames", "accType");
				 Map<String, Object> dataMap=SdkUtil.bamHttpUtil(informal_attributesapi, mapper);
					 if(dataMap.containsKey("attributes")){
						
						 List<Map> attributes=(List<Map>) dataMap.get("attributes");
						 List accTypeList=attributes.isEmpty()?null:(List) attributes.get(0).get("values");
						 if(accTypeList!=null&&accTypeList.size()>0){
							 accType=accTypeList.get(0).toString();
						}
					 }
			 
		 }
		
			return accType;

	 }
	 /**
	  * 
	  * @param targetsystemId
	  * @return
	  */
	 public String informal_logout(String targetsystemId){

			// Result is the logout endpoint with goto set to the full login URL for
			// targetsystemId, so logging out leads back into the login flow for that system.
			StringBuffer sbf=new StringBuffer(informal_logoutapi);
			sbf.append("?");
			sbf.append("goto");
			sbf.append("=");
			sbf.append(informal_apphublogin_getAPI(targetsystemId));
			return sbf.toString();
	 }
	 
	/**
	 * cesdk bamd 是否已启动
	 * @return
	 */
	public boolean informal_isAlive(){
		// Never returns false. A failed request and a null response both throw, so a normal return
		// always means true.
		boolean isAlive = false;
		 Object data=null;
		 try {
			 data=HttpDataUtil.httpGet(informal_bam, null);
		} catch (Exception e) {
			throw new RuntimeException(" bam Not starting ;");
		}
      
        if(data!=null){
        	isAlive = true;
        }else{
        	throw new RuntimeException("bam Not starting ;");
        }
		 
	     return isAlive;
	}
}
