/*
 * Constant names for JSON keys and callback functions; SFGooglePlay passes START, QUERY, PAY and
 * CONSUMPTION as the first argument of APIHelper.getJson when it reports results.
 */
package com.belleTec.googlePlay;

interface CallbackType
{
	static final String TARGET_NAME = "targetName";
	static final String FUNC_NAME = "funcName";

	// callback func name
	static final String START = "start";
	static final String QUERY = "query";
	static final String QUERY_SUK = "query_suk";
	static final String PAY = "pay";
	static final String CONSUMPTION = "consumption";
	static final String ERROR = "error";
	
	static final String ON_RESULTS = "results";
	static final String PRODUCT_LIST = "productList";
}
