/*
 * Wraps Google Play's billing service (API version 3) behind listener callbacks. startSetup binds
 * the service and checks support; the other calls then use mService, so they need
 * onServiceConnected to have run first. Inventory queries and consumes each run on a new thread
 * and post back through mMainHandler. A purchase is split in two: launchPurchaseFlow stores
 * mRequestCode and mPurchaseListener, and handleActivityResult matches, clears and answers them.
 * Owned items and new purchases both pass verifyPurchase before a Purchase is built.
 * mAsyncInProgress is set when an operation starts and cleared just before its listener runs.
 */
package com.belleTec.googlePlay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (API 3) through Google Play's billing service. A purchase counts only when its
 * signature verifies against the app's public key. Async results reach the listeners on the main
 * thread.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * The helper's own codes are negative, which keeps them apart from service codes such as 0 and
	 * 3.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	/**
	 * info is non-null only on success; every failure path passes null.
	 */
	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Holds the application context, so no Activity is held and binding and unbinding use the same
	 * context.
	 */
	Context mContext;
	String mSignatureBase64;
	boolean mDebugLog = false;
	String mDebugTag = "IabHelper";
	boolean mSetupDone = false;
	boolean mAsyncInProgress = false;
	/**
	 * Null until onServiceConnected, and again after a disconnect or dispose; every query, buy and
	 * consume call dereferences it.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Bound to the main looper whichever thread builds the helper, so posted results always run on
	 * the main thread.
	 */
	Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set only by a successful launchPurchaseFlow; a null mPurchaseListener means no purchase is
	 * waiting for handleActivityResult.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable, String tag) {
		mDebugLog = enable;
		mDebugTag = tag;
	}

	void logDebug(String msg) {
		if (mDebugLog) Log.d(mDebugTag, msg);
	}

	public boolean isSetupDone() {
		return mSetupDone;
	}

	public boolean isAsyncInProgress() {
		return mAsyncInProgress;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// Without a service that resolves, the listener is called at once on the caller's thread
		// with code 3, and mSetupDone stays false.
		if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
			return;
		}
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					// Any exception here, including a RemoteException, is reported as -1001.
					response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (Exception e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				// Only 0 counts as set up; for example, a response of 3 reports "In-app billing is
				// not supported." with code 3.
				mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
				listener.onIabSetupFinished(new IabResult(response,
						mSetupDone ? "Setup successful." : "In-app billing is not supported."));
			}
		};

		// Binding is asynchronous, so the setup listener fires later from onServiceConnected, not
		// from this call.
		mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	public void dispose() {
		logDebug("Disposing.");
		mSetupDone = false;
		if (mServiceConn != null) {
			// mServiceConn is null when setup stopped at the availability check, and in that case
			// there is nothing to unbind.
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * Owned purchases whose signature verifies and, with querySkuDetails, the details of those and
	 * of moreSkus.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// Set on the caller's thread before the worker starts, so isAsyncInProgress is already
		// true when this method returns.
		mAsyncInProgress = true;
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				final IabResult result = queryInventory(inv, querySkuDetails, moreSkus);
				mMainHandler.post(new Runnable() {
					public void run() {
						mAsyncInProgress = false;
						listener.onQueryInventoryFinished(result, inv);
					}
				});
			}
		}).start();
	}

	IabResult queryInventory(Inventory inv, boolean querySkuDetails, List<String> moreSkus) {
		try {
			// No continuation token is passed, and any token the bundle returns is not read.
			Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error refreshing inventory (querying owned items).");
			}
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Data and signatures are paired by index; an entry that fails verification is logged
			// and skipped, and the rest are still added.
			for (int i = 0; i < data.size(); i++) {
				if (verifyPurchase(data.get(i), signatures.get(i))) {
					inv.addPurchase(new Purchase(data.get(i), signatures.get(i)));
				} else {
					logDebug("Purchase signature verification FAILED: " + data.get(i));
				}
			}
			if (!querySkuDetails) {
				return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
			}

			// Merges owned SKUs with moreSkus, skipping duplicates: owned gem_10 plus moreSkus
			// [gem_10, gem_50] gives [gem_10, gem_50].
			ArrayList<String> skus = new ArrayList<String>(inv.mPurchaseMap.keySet());
			if (moreSkus != null) {
				for (String sku : moreSkus) {
					if (!skus.contains(sku)) skus.add(sku);
				}
			}
			// With no SKUs, no details call is made and the result is still OK.
			if (!skus.isEmpty()) {
				Bundle query = new Bundle();
				query.putStringArrayList("ITEM_ID_LIST", skus);
				Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
				response = getResponseCode(details);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					return new IabResult(response, "Error refreshing inventory (querying prices of items).");
				}
				for (String json : details.getStringArrayList("DETAILS_LIST")) {
					SkuDetails d = new SkuDetails(json);
					// Details are keyed by productId, so a later entry with the same id replaces
					// an earlier one.
					inv.mSkuMap.put(d.mSku, d);
				}
			}
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		} catch (Exception e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
		}
	}

	/**
	 * Starts Play's purchase screen for result; the result must be handed to handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// State is stored only after an OK buy intent, so a refused getBuyIntent leaves any
			// earlier pending state untouched.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			mAsyncInProgress = true;
			// Play's answer comes back in the host activity's onActivityResult with this
			// requestCode, and it must be passed on to handleActivityResult.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			// Resets the pending state so that a later activity result cannot match this failed
			// launch.
			mAsyncInProgress = false;
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED,
					"Failed to send intent: " + e), null);
		}
	}

	/**
	 * Returns false when the result is not the pending purchase flow's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Leaves state untouched and returns false, so the caller knows to handle the result
		// itself.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Clearing before the listener runs makes a second delivery of the same result return
		// false.
		mPurchaseListener = null;
		mAsyncInProgress = false;

		IabResult result;
		Purchase purchase = null;
		// RESULT_CANCELED is checked first; any other code that is not RESULT_OK, or a null
		// Intent, gives -1006.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK || data == null) {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		} else {
			// An extras bundle without a response code counts as OK, per getResponseCode.
			int response = getResponseCode(data.getExtras());
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Problem purchasing item.");
			} else if (!verifyPurchase(purchaseData, signature)) {
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
			} else {
				try {
					purchase = new Purchase(purchaseData, signature);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} catch (Exception e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		mAsyncInProgress = true;
		new Thread(new Runnable() {
			public void run() {
				int response;
				try {
					// The purchase token is what gets consumed; mSku only appears in the message,
					// for example "Error consuming sku gem_10".
					response = mService.consumePurchase(3, mContext.getPackageName(), purchase.mToken);
				} catch (Exception e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				final IabResult result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
						? "Successful consume of sku " : "Error consuming sku ") + purchase.mSku);
				mMainHandler.post(new Runnable() {
					public void run() {
						mAsyncInProgress = false;
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	/** A missing response code means OK. */
	static int getResponseCode(Bundle b) {
		Object o = b == null ? null : b.get("RESPONSE_CODE");
		// A null bundle or a missing key gives 0; an Integer or Long 6 gives 6 through
		// Number.intValue.
		return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
	}

	/** SHA1withRSA signature of the purchase JSON, against the base64 X.509 public key. */
	boolean verifyPurchase(String signedData, String signature) {
		// Null or empty input returns false without building the key.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) return false;
		try {
			// The public key is decoded and parsed again on every call.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			logDebug("Signature verification error: " + e);
			return false;
		}
	}
}
