/*
 * Turns a finished payment result into a JSON string and hands it to a listener. The status code
 * decides the payload. 200 sends the full message fields with code "1". 201 (in progress), 603
 * (user cancel) and every other code send a short message object with code "0". The builder fills
 * in the callback and appType fields before the payment starts. onPrepared supplies the
 * transaction ID the payment library asks for.
 */
package com.belleTec.BluePay;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import com.bluepay.pay.BlueMessage;
import com.bluepay.pay.ClientHelper;
import com.bluepay.pay.IPayCallback;
import com.belleTec.unity.APIHelper;
import com.belleTec.unity.SFunnyListener;

public class PayCallback extends IPayCallback{
	
	/**
	 * Must be set before onFinished runs, because it is called without a null check.
	 * createPayCallback sets it from the shared listener.
	 */
	public SFunnyListener   callback;
	/**
	 * Tag passed to APIHelper.getJson so the receiver can tell which request answered, e.g.
	 * "PayBySMS" or "QueryTrans".
	 */
	public String appType = "";
	@Override
	public void onFinished(BlueMessage msg) {
		
		Log.e("Unity", "onFinished appType:"+appType+" message:"+msg.getDesc() +" code :"+msg.getCode() + " prop's name:"+ msg.getPropsName());
		// resultMessage is only written to the log and never reaches the listener.
		String resultMessage = "";
		resultMessage += "result code:" + msg.getCode() + " message:"
                        + msg.getDesc();		
       
		resultMessage += " code :" + msg.getCode();
		resultMessage += "  " + " price:" + msg.getPrice() + " Payment channel:" +msg.getPublisher();
		
		Log.e("Unity", resultMessage);
		// Adds the offline payment code and channel to the logged text only when a code is
		// present.
		if (!TextUtils.isEmpty(msg.getOfflinePaymentCode()))
        {
            resultMessage += ", " + msg.getOfflinePaymentCode()
                    + ". please go to " + msg.getPublisher()
                    + " to finish this payment";
        }
		Log.e("Unity", resultMessage);
		// Stays "0" unless the code is exactly 200.
		String code = "0";
		String json = "";
		if(msg.getCode() == 200){
			code = "1";
			json = getMessageJson(msg);
		}else if(msg.getCode() == 201){
			// 201 means the request was accepted but is still running, giving {"message":"Request
			// success,in progressing...","code":201}.
			json += "{";
			json += "\"message\":\"Request success,in progressing...\",";
			json += "\"code\":" + msg.getCode();
			json += "}";
		}else if(msg.getCode() == 603){  
			// 603 is a user cancel and is reported separately from other failures.
			json += "{";
			json += "\"message\":\"User cancel\",";
			json += "\"code\":" + msg.getCode();
			json += "}";
		}else {
			// Any other code, including unknown ones, is reported as "Fail" with its numeric code.
			json += "{";
			json += "\"message\":\"Fail\",";
			json += "\"code\":" + msg.getCode();
			json += "}";
		}
		String message= APIHelper.getJson(appType, code, json);
		callback.ResultsCallback(message);
		
		
	}
	/**
	 * String fields are quoted and escaped; a null prints as "null".
	 */
	String getMessageJson(BlueMessage msg)
	{
		String json = "{";
		json += "\"transactionId\":"+JSONObject.quote(""+msg.getTransactionId())+",";
		json += "\"propsName\":"+JSONObject.quote(""+msg.getPropsName())+",";
		// Code is written as a bare number; every other field is converted to text and quoted.
		json += "\"code\":"+msg.getCode()+",";
		json += "\"desc\":"+JSONObject.quote(""+msg.getDesc())+",";
		json += "\"price\":"+JSONObject.quote(""+msg.getPrice())+",";
		json += "\"offlinePaymentCode\":"+JSONObject.quote(""+msg.getOfflinePaymentCode())+",";
		json += "\"publisher\":"+JSONObject.quote(""+msg.getPublisher())+"}";		
		return json;
	}
	
	@Override
	public String onPrepared() {
		// Delegates ID generation to ClientHelper.generateTid.
		return ClientHelper.generateTid();
	}

}
