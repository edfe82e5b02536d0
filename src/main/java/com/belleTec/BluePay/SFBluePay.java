/*
 * Static bridge from Unity-side calls to the payment library. Init stores the result listener and
 * the current activity, then starts asynchronous client initialisation. Its callback sets _isInit
 * only when the result is "200" and reports Init success or failure to the listener. Each Pay*
 * method returns silently until that flag is set. When it is set, the method logs the request if
 * logging is on and builds a PayCallback tagged with its own name. It then passes the callback to
 * the BluePay singleton along with the stored activity. The activity lifecycle hooks do nothing.
 */
package com.belleTec.BluePay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.bluepay.interfaceClass.BlueInitCallback;
import com.bluepay.pay.BluePay;
import com.bluepay.pay.Client;
import com.belleTec.SFActivity;
import com.belleTec.SFActivityListener;
import com.belleTec.unity.APIHelper;
import com.belleTec.unity.SFunnyListener;
import com.unity3d.player.UnityPlayer;

public class SFBluePay  implements SFActivityListener{

	static final String TAG = "Unity";

	/**
	 * Assigned only in Init, so every payment and query call depends on Init having run first.
	 */
	static SFActivity current  ;    
	/**
	 * Starts false, becomes true only on init result "200", and is never reset.
	 */
	static boolean  _isInit = false;
	public static boolean IsInit(){
		return _isInit;
	}
	/**
	 * Each PayCallback copies this reference when it is created, so a later Init call changes the
	 * listener only for callbacks built afterwards.
	 */
	static SFunnyListener callback;
	static Boolean  enableLog = true;
	public static void SetLandscape( boolean isLandscape){
		BluePay.setLandscape(isLandscape);
	}
	public static void  SetShowResult(boolean _isShowPayResult){
		BluePay.setShowResult(_isShowPayResult);
	}
	/**
	 * Unlike the Pay* methods, QueryTrans does not check _isInit. It still needs Init to have set
	 * current.
	 */
	public static void QueryTrans(String tId, String publisher, int num){
		BluePay pay = BluePay.getInstance();
		PayCallback callBack = createPayCallback("QueryTrans");
		pay.queryTrans(current, callBack, tId, publisher, num);
	}
	/**
	 * Links the shared listener to a new callback. The appType tag lets results from several
	 * requests be told apart.
	 */
	static PayCallback createPayCallback(String appType){
		PayCallback  payCallback = new PayCallback();
		payCallback.callback = callback;
		payCallback.appType = appType;	
		return payCallback;
	}
	public static void Init(SFunnyListener _callback){
		callback = _callback;
		// The cast throws ClassCastException if Unity's current activity is not an SFActivity.
		current = (SFActivity) UnityPlayer.currentActivity;
		Client.init(current, new BlueInitCallback()
		{
			@Override
			public void initComplete(String args, String result) {
				//Login result 200: Init Success 404: Init fail
				String message = "";
				// args carries the init status. 404 and any other value take the failure branches,
				// so _isInit stays false and all payments stay blocked.
				if (args.equals("200"))
				{
					_isInit = true;
					// The data argument is passed already quoted, so it is a JSON string literal.
					message = APIHelper.getJson("Init",APIHelper.SUCCESS,"\"Success\"");
					callback.ResultsCallback(message);
				}else  if(args.equals("404")){
					message = APIHelper.getJson("Init",APIHelper.FAIL,"\"Failed\"");
					callback.ResultsCallback(message);
				}
				else {		
					message = APIHelper.getJson("Init",APIHelper.FAIL,"\"Failed\"");
					callback.ResultsCallback(message);
				}
			}
		});
	}
	public static  void SetRefInfo(String _ekKey, int _productId, String _promotionId ){
		Client.setRefInfo("", _ekKey, _productId, _promotionId);
	}
	/**
	 * SMS
	 */
	public static void PayBySMS(String transactionId, String currency, String price, int smsId, String propsName, boolean isShowDialog){
		// No callback fires on this early return, so the caller gets no result at all.
		if(!_isInit)
		{
			return;
		}
		ShowLog("request PayBySMS + transactionId :"+transactionId+
				" currency:"+currency+
				" price :"+price+
				" smsId:" +smsId+
				" propsName :"+propsName+
				" isShowDialog :"+isShowDialog);
        BluePay pay = BluePay.getInstance();
        PayCallback callBack =  createPayCallback("PayBySMS");
        pay.payBySMS(current, transactionId,currency, price, smsId, propsName, isShowDialog, callBack);
	}
	public static void PayBySMSV2(String transactionId, String currency, String price, int smsId, String propsName, String telco, boolean isShowDialog){
		if(!IsInit()){
			return;
		}		
		ShowLog("request PayBySMSV2 + transactionId :"+transactionId+
				" currency:"+currency+
				" price :"+price+
				" smsId:" +smsId+
				" propsName :"+propsName+
				"telco :"+telco+
				" isShowDialog :"+isShowDialog);
        BluePay pay = BluePay.getInstance();
        PayCallback callBack =  createPayCallback("PayBySMSV2");
        pay.payBySMSV2(current, transactionId,currency, price,  smsId, propsName,telco, isShowDialog, callBack);		
	}
	
	/**
	 * Cashcard
	 */	
	public static void PayByCashcard(String customId, String transactionId, String propsName, String publisher, String cardNo, String serialNo ){
		if(!IsInit()){
			return;
		}
		// Only the request name is logged, so card number and serial number stay out of the log.
		ShowLog("request PayByCashcard");
		
        BluePay pay = BluePay.getInstance();
        
        PayCallback callBack = createPayCallback("PayByCashcard");
        
        pay.payByCashcard(current, customId, transactionId, propsName, publisher, cardNo, serialNo, callBack);
        
	}
	/**
	 * Bank
	 */	

	public static void PayByBank(String transactionId,String currency,String propsName, String price, String publisher, boolean isShowDialog ){
		if(!IsInit()){
			return;
		}
		
		ShowLog("request PayByBank");
		BluePay pay = BluePay.getInstance();
		PayCallback callBack = createPayCallback("PayByBank");
		pay.payByBank(current, transactionId,  currency, propsName,  price,  publisher, isShowDialog, callBack);
	}
	
	/**
	 * Wallet
	 */
	public static void PayByWallet(String customId, String transactionId,String currency,String price, String propsName,String publisher, String scheme, boolean isShowDialog) {
		if(!IsInit()){
			return;
		}
		
		ShowLog("request PayByWallet");
		BluePay pay = BluePay.getInstance();
		PayCallback callBack = createPayCallback("PayByWallet");
		pay.payByWallet(current, customId, transactionId,currency,price, propsName, publisher,  scheme, isShowDialog, callBack);
	}
	
	/**
	 *  Show UI
	 */
	public static void  PayByUI(String currency,String c_id,String price, String propsName, 	int smsId, String scheme){
		if(!IsInit()){
			return;
		}
		
		ShowLog("request PayByUI");
		BluePay pay = BluePay.getInstance();
		PayCallback callBack = createPayCallback("PayByUI");
		// No transaction ID is passed here, unlike the other payment methods.
		pay.payByUI(current, currency, c_id, price, propsName, smsId,scheme, callBack);
	}
	public static void PayByOffline(String transactionId,String customId,String currency,String price, String propsName,String publisher,boolean isShowUI){
		if(!IsInit()){
			return;
		}		
		ShowLog("request PayByOffline");
		BluePay pay = BluePay.getInstance();
		PayCallback callBack = createPayCallback("PayByOffline");
		pay.payByOffline(current, transactionId,customId,currency,price, propsName, publisher,isShowUI, callBack);
	}
	public static   void  EnableLog(boolean value ){
		// Affects only ShowLog. PayCallback logs its results whatever this is set to.
		enableLog = value;
	}
	static void ShowLog(String str){
		// Logs at error level, which is how the rest of this code writes to the "Unity" tag.
		if(enableLog){
			Log.e(TAG, str);
		}
	}
	/**
	 * All lifecycle hooks are empty, so registering an instance with SFActivity.addHandler has no
	 * effect.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

	}

	@Override
	public void onDestroy(Activity act) {

	}

	@Override
	public void onActivityResult(Activity act, int requestCode, int resultCode,
			Intent data) {
	}

	@Override
	public void onPause(Activity act) {

	}

	@Override
	public void onResume(Activity act) {

	}

	@Override
	public void onConfigurationChanged(Activity act, Configuration newConfig) {

	}

	@Override
	public void onWindowFocusChanged(Activity act, boolean hasFocus) {

	}

}
