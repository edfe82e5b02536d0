/*
 * Builds a JSON response string from an API type, state code and message.
 */
package com.belleTec.unity;

public class APIHelper {
	public static final String SUCCESS = "1";
	public static final String FAIL = "0";
	public static String getJson(String apiType,String state,String message){
		// The message is inserted unquoted, so it must already be a JSON value.
		return "{\"apiType\":\""+apiType+"\",\"state\":\""+state+"\",\"message\":"+message+"}";
	}
}
