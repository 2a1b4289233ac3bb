/*
 * Sends form data by HTTP POST through UxmwHttpUtils and turns empty replies into null: one method
 * returns the raw body from a given URL, the other reads a "serial" field from the purchases
 * endpoint's JSON reply.
 */
package com.calribex.utils;

import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UxmwLoginUtils {
	public static String accessToken = null;
	public static String accessTokenUrl = "https://open.sdkhost.example/v2/oauth2/access_token";
	public static String userMeUrl = "https://open.sdkhost.example/v2/users/me";
	public static String purchasesUrl = "https://open.sdkhost.example/v2/purchases";
	/**
	 * Returns the whole response body unparsed, so callers must extract the token themselves.
	 */
	public static String getAccessToken(String url, Map<String, String> post){
		String content = UxmwHttpUtils.httpPost(url, post);
		if(content != null && !content.equals("")){
		    return content;
		}else{
			return null;
		}
		
	}
	
	public static String getOrderId(Map<String, String> post){
		String content = UxmwHttpUtils.httpPost(purchasesUrl, post);
		if(content != null && !content.equals("")){
			String serial = null;
			try {
				  JSONObject jsonobj = new JSONObject(content);         
				  // A reply without "serial" or that is not JSON throws JSONException, which is
				  // caught so the method falls through to null.
				  serial = jsonobj.getString("serial");
				  Log.d("UxmwSDK", "serial is "+ serial);
				  return serial;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			return null;
	}

}
