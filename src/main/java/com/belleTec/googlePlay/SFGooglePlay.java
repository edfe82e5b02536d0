/*
 * Connects Unity scripts to Google Play in-app billing through IabHelper, using one static
 * instance that most static entry points forward to after checking isInit. Init must run first to
 * create that instance and register it as a handler on the current SFActivity. Start then runs
 * asynchronous setup, and querying, buying and consuming are refused until setup is done and no
 * other async operation is running. Results come back on IabHelper listener callbacks, which build
 * JSON text and hand it to the static SFunnyListener through sendMessage. The inventory filled by
 * a query is shared state that GetProductList, GetProductData, Consumption and a successful
 * purchase all read or extend.
 */
package com.belleTec.googlePlay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.belleTec.SFActivity;
import com.belleTec.SFActivityListener;
import com.belleTec.googlePlay.util.IabHelper;
import com.belleTec.googlePlay.util.IabResult;
import com.belleTec.googlePlay.util.Inventory;
import com.belleTec.googlePlay.util.Purchase;
import com.belleTec.googlePlay.util.SkuDetails;
import com.belleTec.unity.APIHelper;
import com.belleTec.unity.SFunnyListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SFGooglePlay implements SFActivityListener
{
	interface PlayStateListener
	{
        public void onBufferProgress(String filename, long loaded, long total);
        public void onBufferFinished(String filename);
	}
	
	
	/**
	 * Set on every Init call, even when the instance already exists, so a later Init only swaps
	 * the receiver; dispose clears it.
	 */
	static SFunnyListener callback = null;

	static final String TAG = "Unity";
	/**
	 * Passed as the request code of launchPurchaseFlow; the matching activity result reaches
	 * mHelper through onActivityResult.
	 */
	static final int RC_REQUEST = 10001; // request code for purchase flow

	/**
	 * Created only by the first Init and cleared by Dispose; isInit reports whether it exists.
	 */
	static SFGooglePlay googlePlay = null;
	/**
	 * Null until the first inventory query calls back, then replaced on every query result.
	 */
	Inventory inventory;
	/**
	 * Static, so the setting survives Dispose and is read by ShowLog on every instance; it
	 * defaults to true.
	 */
	static Boolean enableLog = true; // for debugging we will show this

	
	SFActivity current;
	IabHelper mHelper;

	/**
	 * Casts the current Unity activity to SFActivity, so the host activity must be one.
	 * SFEnableLog runs while googlePlay is still null, so here it only stores the flag and does
	 * not set the helper's debug logging.
	 */
	public SFGooglePlay(String base64EncodedPublicKey)
	{
		this.current = (SFActivity)UnityPlayer.currentActivity;
		this.current.addHandler(this);
		ShowLog("Init SFGooglePlay");
		mHelper = new IabHelper(this.current, base64EncodedPublicKey);
		SFEnableLog(enableLog);
	}

	/**
	 * Listener callbacks that arrive after this see mHelper as null and return without sending
	 * anything.
	 */
	public void dispose()
	{
		mHelper.dispose();
		callback = null;
		mHelper = null;
		inventory = null;
		current = null;
	}

	public void startSetup()
	{
		// When setup is already done or an async call is running, Start does nothing and sends no
		// START message.
		if (!mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {
			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					ShowLog("Setup finished.");

					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null)
						return;
					
					String json;
					// Sends START with FAIL and "Failure", or with SUCCESS and "Success", each as
					// a quoted JSON string payload.
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						json = APIHelper.getJson(CallbackType.START, APIHelper.FAIL, "\"Failure\"");
						sendMessage(json);
					} else {
						json = APIHelper.getJson(CallbackType.START, APIHelper.SUCCESS, "\"Success\"");
						sendMessage(json);
					}
				}
			});
		}
	}
	/**
	 * On success sends QUERY with the payload {"purchases":[...],"skuDetails":[...]}, built from
	 * getPurchaseJson and getSkuDetailsJson; on failure the payload is the string "Failure".
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory newInventory) {
			// Assigned before the dispose and failure checks, so even a failed query replaces the
			// stored inventory.
			inventory = newInventory;

			ShowLog("Query inventory finished.");

			if (mHelper == null)
				return;

			// Is it a failure?
			
			if (result.isFailure()) {
				// handle error
				String json = APIHelper.getJson(CallbackType.QUERY, APIHelper.FAIL, "\"Failure\"");
				sendMessage(json);
				return;
			} 
			else if(result.isSuccess())
			{
				String json = "{\"purchases\":[";
				List<Purchase> purchases = inventory.getAllPurchases();
				// The last element gets no trailing comma: with two purchases, i 0 appends
				// "{...}," and i 1 appends "{...}", giving [{...},{...}]; no purchases gives [].
				int count = purchases.size();

				for (int i = 0; i < purchases.size(); i++) {
					Purchase purchase = purchases.get(i);
					if(i == count - 1)
					{
						json += getPurchaseJson(purchase);
					}
					else
					{
						json += getPurchaseJson(purchase) + ",";
					}

					ShowLog(purchase.getOriginalJson());
				}

				json += "],";

				Map<String, SkuDetails> list = inventory.getAllSkuDetails();
				int index = 0;
				int skuDetailsCount = list.size();
				json += "\"skuDetails\":[";
				for (SkuDetails skuDetails : list.values()) {
					// index is incremented first, so it equals skuDetailsCount on the last entry;
					// the order follows the map's value iteration.
					++index;
					if(index == skuDetailsCount)
					{
						json += getSkuDetailsJson(skuDetails);
					}
					else
					{
						json += getSkuDetailsJson(skuDetails) + ",";
					}
					ShowLog(skuDetails.toString());
				}
				json += "]}";
				
				// The success payload is a raw JSON object, while the failure branches pass a
				// quoted string.
				json = APIHelper.getJson(CallbackType.QUERY, APIHelper.SUCCESS, json);
				sendMessage(json);
			}
		}
	};

	/**
	 * Every field, the price included, is written as a quoted string.
	 */
	String getSkuDetailsJson(SkuDetails skuDetails)
	{
		String json = "{";
		json += "\"productId\":\"" + skuDetails.getSku() + "\",";
		json += "\"price_currency_code\":\"" + skuDetails.getPriceCurrencyCode() + "\",";
		json += "\"type\":\"" + skuDetails.getType() + "\",";
		json += "\"price\":\"" + skuDetails.getPrice() + "\",";
		json += "\"title\":\"" + skuDetails.getTitle() + "\",";
		json += "\"description\":\"" + skuDetails.getDescription() + "\"}";

		return json;
	}

	/**
	 * data holds the purchase's original JSON unquoted, as a nested object, beside the quoted
	 * orderId and signature.
	 */
	String getPurchaseJson(Purchase purchase)
	{
		String json = "{";
		json += "\"data\":";
		json += purchase.getOriginalJson();
		json += ",\"orderId\":\"" + purchase.getOrderId() + "\"";
		json += ",\"signature\":\"" + purchase.getSignature() + "\"";
		json += "}";

		return json;
	}

	/**
	 * Reports PAY with the literal "0" or "1" as its status rather than the APIHelper constants; a
	 * failure with response -1005 sends "canceled" and any other failure sends "failure".
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			ShowLog("Purchase finished: " + result + ", purchase: " + purchase);
			
			if(mHelper == null)
			{
				return;
			}

			if (result.isFailure())
			{
				String json;
				if(result.getResponse() == -1005)
				{
					json = APIHelper.getJson(CallbackType.PAY, "0", "\"canceled\"");
				}
				else
				{
					json = APIHelper.getJson(CallbackType.PAY, "0", "\"failure\"");
				}

				sendMessage(json);
				return;
			}

			// Adding the purchase lets Consumption and GetProductData find it by SKU without
			// another query.
			inventory.addPurchase(purchase);
			String json = APIHelper.getJson(CallbackType.PAY, "1", getPurchaseJson(purchase));
			sendMessage(json);
		}
	};

	/**
	 * Sends CONSUMPTION with SUCCESS and the purchase JSON, or with FAIL and "Failure".
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			ShowLog("Consumption finished. Purchase: " + purchase + ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if(mHelper == null)
			{
				return;
			}

			String json;
			if (result.isSuccess()) {
				ShowLog("Consumption successful. Provisioning.");
				json = APIHelper.getJson(CallbackType.CONSUMPTION, APIHelper.SUCCESS, getPurchaseJson(purchase));
				sendMessage(json);
			}
			else {
				json = APIHelper.getJson(CallbackType.CONSUMPTION, APIHelper.FAIL, "\"Failure\"");
				sendMessage(json);
			}

		}
	};

	/**
	 * Logs at error level whatever the message, and only while the static enableLog flag is true.
	 */
	void ShowLog(String text)
	{
		if(enableLog)
			Log.e(TAG, text);
	}

	protected void SFQueryByProductIdList(String productIDList)
	{
		// Returns silently, with no QUERY message, when setup is not finished or another async
		// operation is running.
		if (!mHelper.isSetupDone() || mHelper.isAsyncInProgress()) {
			ShowLog("isSetupDone or isAsyncInProgress .");
			return;
		}

		// Splits on commas with no trimming: "a,b" gives SKUs "a" and "b", while "a, b" gives "a"
		// and " b".
		String[] items = productIDList.split(",");
		List<String> additionalSkuList = new ArrayList<String>();
		for (int i = 0; i < items.length; i++) {
			additionalSkuList.add(items[i]);
		}

		// The result arrives on mGotInventoryListener.
		mHelper.queryInventoryAsync(true, additionalSkuList, mGotInventoryListener);
	}

	/**
	 * Unlike the query callback, this uses toString of each item, not getSkuDetailsJson.
	 */
	protected void SFGetProductList()
	{
		// Reuses the QUERY function name and builds the array from the stored inventory without
		// running a query.
		if (inventory != null) {
			Map<String, SkuDetails> list = inventory.getAllSkuDetails();
			String json = "[";
			for (SkuDetails skuDetails : list.values()) {
				// json is just "[" before the first item, so a length of 1 means no comma yet;
				// every later item is prefixed with one.
				json += (json.length() > 1 ? "," : "") + skuDetails.toString();
				ShowLog(skuDetails.toString());
			}

			json += "]";

			json = APIHelper.getJson(CallbackType.QUERY, APIHelper.SUCCESS, json);
			sendMessage(json);
		}
		else
		{
			String json = APIHelper.getJson(CallbackType.QUERY, APIHelper.FAIL, "\"inventory is null you need execute Query\"");
			sendMessage(json);
		}
	}

	protected String SFGetProductData(String buykey)
	{
		// Returns the stored purchase's original JSON, or an empty string when the SKU has no
		// purchase; a query must have filled the inventory first.
		Purchase hasPurchase = inventory.getPurchase(buykey);
		String data = "";

		if (hasPurchase != null)
		{
			data = hasPurchase.getOriginalJson();
		}

		return data;
	}

	protected void SFPay(String buykey, String payload)
	{
		// Returns silently, with no PAY message, when setup is not done or another async operation
		// is running.
		if (!mHelper.isSetupDone() || mHelper.isAsyncInProgress()) {
			return;
		}

		ShowLog("Pay:" + buykey + " " + payload);

		// The payload goes to the helper with the purchase request; the outcome arrives on
		// mPurchaseFinishedListener.
		mHelper.launchPurchaseFlow(current, buykey, RC_REQUEST, mPurchaseFinishedListener, payload);
	}

	/**
	 * itemType is not used. Consumption needs the purchase to be in the inventory; otherwise
	 * nothing is sent back.
	 */
	protected void SFConsumption(String itemType, String sku)
	{
		if (!mHelper.isSetupDone() || mHelper.isAsyncInProgress()) {
			return;
		}

		ShowLog("Consumption:" + sku);

		// Looks the SKU up in the stored inventory, which a query or a successful purchase fills.
		Purchase hasPurchase = inventory.getPurchase(sku);

		if(hasPurchase != null)
		{
			mHelper.consumeAsync(hasPurchase, mConsumeFinishedListener);
		}
	}

	protected boolean SFIsStart()
	{
		return mHelper.isSetupDone();
	}

	/**
	 * Acts on the static googlePlay instance, not necessarily this one, and leaves the helper
	 * alone when there is none.
	 */
	protected void SFEnableLog(boolean enable)
	{
		enableLog = enable;
		if(isInit())
		{
			if(googlePlay.mHelper != null)
			{
				googlePlay.mHelper.enableDebugLogging(enableLog, TAG);
			}
		}
	}

	void sendMessage(String message)
	{
		// Every result goes through this one listener, which Init sets.
		callback.ResultsCallback(message);
	}
	//////////////////////////////////////////////////////////////////////
	//                0                                                 //
	//                |                                                 //
	//                o                                                 //
	///*************************************************************/ o //
	//----------------- static function -------------------------------//
	/*************************************************************/
	public static boolean checkPlayServices()
	{
		boolean isInstalled = false;

		if (!isInit()) {

		}
		return isInstalled;
	}

	/**
	 * The public key is used only when the instance is first created; later calls keep the
	 * existing helper and only replace the listener.
	 */
	public static void Init(String base64EncodedPublicKey, SFunnyListener listener)
	{
		callback = listener;

		if (googlePlay == null) {
			googlePlay = new SFGooglePlay(base64EncodedPublicKey);
		}
	}

	/**
	 * Must follow Init, since it calls dispose on googlePlay directly.
	 */
	public static void Dispose()
	{
		googlePlay.dispose();
		googlePlay = null;
	}

	/**
	 * Without Init this only logs; the setup result arrives later as a START message.
	 */
	public static void Start()
	{
		Log.e(TAG, "static Start");
		if (isInit())
		{
			googlePlay.startSetup();
		}
	}

	public static boolean isInit()
	{
		return googlePlay != null;
	}

	/**
	 * False before Init; otherwise true once the helper's setup is done.
	 */
	public static boolean isStart()
	{
		if (isInit() == false)
		{
			return false;
		}

		return googlePlay.SFIsStart();
	}

	/**
	 * 查询产品
	 * @param productIDList 产品id集合
	 */
	public static void QueryByProductIdList(String productIDList)
	{
		if (isInit())
		{
			googlePlay.SFQueryByProductIdList(productIDList);
		}
	}

	/**
	 * Obtain product list, but you need execute QueryByProductIdList first
	 */
	public static void GetProductList()
	{
		if (isInit())
		{
			googlePlay.SFGetProductList();
		}
	}

	/**
	 * 查询某个产品信息
	 * @param productID
	 * @return
	 */
	public static String GetProductData(String productID)
	{
		// Returns "" before Init, the same value as for an SKU with no purchase.
		if (isInit() == false)
		{
			return "";
		}

		return googlePlay.SFGetProductData(productID);
	}

	/**
	 * 购买
	 * @param buykey 产品id
	 * @param payload 开发都自定义字符串
	 */
	public static void Buy(String buykey, String payload)
	{
		if (isInit())
		{
			googlePlay.SFPay(buykey, payload);
		}
	}

	/**
	 * 物品购买消耗
	 * @param itemType
	 * @param productId
	 */
	public static void Consumption(String itemType, String productId)
	{
		if (isInit())
		{
			googlePlay.SFConsumption(itemType, productId);
		}
	}

	/**
	 * 监听log开关，安卓默认是打开log的
	 * @param tag true为打开，false为关闭，其他不变
	 */
	public static void EnableLog(String tag)
	{
		// Any string other than "true" or "false" leaves the flag unchanged but still reapplies it
		// to the helper.
		if ("true".equals(tag))
		{
			enableLog = true;
		}
		else if ("false".equals(tag))
		{
			enableLog = false;
		}

		if (isInit())
		{
			if(googlePlay.mHelper != null)
			{
				googlePlay.SFEnableLog(enableLog);
			}
		}
	}
	
	/**
	 * 是否安装GooglePlay 应用
	 * @param packageName GooglePlay包名
	 * @return
	 */
	public static boolean IsHaveGooglePlay(String packageName)
	{
		// Gathers every installed package name and checks for an exact string match.
		SFActivity context = (SFActivity) UnityPlayer.currentActivity;

		List<PackageInfo> pInfo = context.getPackageManager().getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pInfo != null) {
			for (int i = 0; i < pInfo.size(); i++)
			{
				String pn = pInfo.get(i).packageName;
				pName.add(pn);
			}
		}

		return pName.contains(packageName);
	}
	
	/**
	 * 打开商店安装GooglePlay应用
	 * @param packageName 包名
	 */
	public static void InstallationGooglePay(String packageName)
	{
		SFActivity context = (SFActivity) UnityPlayer.currentActivity;
		
		// Opens the store's details page for the package through a market: URI and ACTION_VIEW.
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(it);
	}
	
	//////////////////////////////////////////////////////////////////////
	//                0                                                 //
	//                |                                                 //
	//                o                                                 //
	//	/*************************************************************/ o //
	//--------------------SFActivity callback -------------------------//
	/*************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	}
	
	/**
	 * Only the helper is released; the static instance and callback stay, so isInit stays true
	 * while the listeners' mHelper checks stop later callbacks.
	 */
	@Override
	public void onDestroy(Activity act)
	{
		Log.d(TAG, "Destroying helper.");
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	@Override
	public void onPause(Activity act)
	{
	}

	@Override
	public void onResume(Activity act)
	{
	}

	@Override
	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data)
	{
		ShowLog("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Once onDestroy has released the helper, activity results are only logged.
		if (mHelper == null) return;

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			ShowLog("handleActivityResult success");
		} else {
			ShowLog("onActivityResult handled by IABUtil.");
		}
	}

	@Override
	public void onConfigurationChanged(Activity act, Configuration newConfig)
	{
		
	}

	@Override
	public void onWindowFocusChanged(Activity act, boolean hasFocus)
	{
		
	}
}
