/*
 * Holds the results of one inventory query, each keyed by SKU.
 */
package com.belleTec.googlePlay.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owned purchases and item details, each by SKU.
 */
public class Inventory {
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	/**
	 * A purchase added with an existing SKU replaces the earlier one, as addPurchase shows.
	 */
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	/**
	 * Returns a new list, while getAllSkuDetails hands out the live map.
	 */
	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}

	public Map<String, SkuDetails> getAllSkuDetails() {
		return mSkuMap;
	}

	public void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.mSku, purchase);
	}
}
