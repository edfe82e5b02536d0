// Stand-in for Google Play's in-app billing service (a billing host, not rebuilt). It answers
// unpaid: in-app billing is supported; details only for the SKUs listed with addSku; no owned
// purchases unless a test's own call adds them; a buy intent for a screen that ends canceled;
// consume refuses a token it does not hold.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayBillingStandIn extends IInAppBillingService.Stub {
    static final int OK = 0, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;
    final Context context;
    final Map<String, String> details = new LinkedHashMap<String, String>();
    final ArrayList<String> purchases = new ArrayList<String>(), signatures = new ArrayList<String>(),
            tokens = new ArrayList<String>();

    public PlayBillingStandIn(Context context) {
        this.context = context;
    }

    public void addSku(String sku, String title, String price) throws JSONException {
        details.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
                .put("price_currency_code", "USD").put("title", title).put("description", title).toString());
    }

    /** For a test's own call only. */
    public void addPurchase(String purchaseJson, String signature) throws JSONException {
        tokens.add(new JSONObject(purchaseJson).getString("purchaseToken"));
        purchases.add(purchaseJson);
        signatures.add(signature);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only API version 3 with type "inapp" is reported as supported. The Play service also
        // answers OK for later API versions and for "subs".
        return apiVersion == 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> list = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (details.containsKey(sku)) {
                list.add(details.get(sku));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("DETAILS_LIST", list);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        Bundle bundle = new Bundle();
        if (!details.containsKey(sku)) {
            bundle.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
            return bundle;
        }
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, 0));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // type and continuationToken are ignored, and every held purchase comes in one answer with
        // no RESPONSE_CODE or INAPP_PURCHASE_ITEM_LIST, both of which Play sets.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        int i = tokens.indexOf(purchaseToken);
        if (i < 0) {
            return ITEM_NOT_OWNED;
        }
        tokens.remove(i);
        purchases.remove(i);
        signatures.remove(i);
        return OK;
    }
}
