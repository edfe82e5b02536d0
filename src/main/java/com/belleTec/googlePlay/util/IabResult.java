package com.belleTec.googlePlay.util;

/**
 * Outcome of a billing operation: a Play billing response code, or one of IabHelper's own
 * negative codes.
 */
public class IabResult {
	int mResponse;
	String mMessage;

	IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	/**
	 * Only BILLING_RESPONSE_RESULT_OK counts as success; every other code, including IabHelper's
	 * negative ones, is a failure.
	 */
	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
