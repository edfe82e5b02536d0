// Stand-in for the BluePay SDK's Client (a billing service, not rebuilt): init is no payment, so
// it answers initCode, "200" unless a test sets another.
package com.bluepay.pay;

import android.app.Activity;

import com.bluepay.interfaceClass.BlueInitCallback;

public class Client {
    public static String initCode = "200";
    public static Object[] refInfo;

    public static void init(Activity activity, BlueInitCallback callback) {
        callback.initComplete(initCode, "200".equals(initCode) ? "Init success" : "Init fail");
    }

    public static void setRefInfo(String channel, String ekKey, int productId, String promotionId) {
        refInfo = new Object[] {channel, ekKey, productId, promotionId};
    }
}
