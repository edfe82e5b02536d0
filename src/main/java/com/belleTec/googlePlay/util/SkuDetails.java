/*
 * Parses one details JSON string into fields and keeps the raw text.
 */
package com.belleTec.googlePlay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item's details as Google Play lists them; toString gives the item's JSON.
 */
public class SkuDetails {
	String mSku;
	String mType;
	String mPrice;
	String mPriceCurrencyCode;
	String mTitle;
	String mDescription;
	String mJson;

	/**
	 * optString gives an empty string for any missing key, so no field is null once the JSON
	 * parses; invalid JSON throws JSONException.
	 */
	SkuDetails(String jsonSkuDetails) throws JSONException {
		mJson = jsonSkuDetails;
		JSONObject o = new JSONObject(mJson);
		mSku = o.optString("productId");
		mType = o.optString("type");
		mPrice = o.optString("price");
		mPriceCurrencyCode = o.optString("price_currency_code");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
	}

	public String getSku() {
		return mSku;
	}

	public String getType() {
		return mType;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getPriceCurrencyCode() {
		return mPriceCurrencyCode;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	@Override
	public String toString() {
		// Gives back the exact string that was parsed, not a re-serialised form.
		return mJson;
	}
}
