// Stand-in for the BluePay SDK's BluePay (a billing service, not rebuilt). Every payment is
// answered unpaid, 603 (the user cancelled), unless a test's own call sets paid; queryTrans
// answers with the code of a transaction it has seen, else 404.
package com.bluepay.pay;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class BluePay {
    static final BluePay instance = new BluePay();
    public static boolean landscape, showResult, paid;
    static final Map<String, Integer> transactions = new HashMap<String, Integer>();

    public static BluePay getInstance() { return instance; }
    public static void setLandscape(boolean isLandscape) { landscape = isLandscape; }
    public static void setShowResult(boolean isShowResult) { showResult = isShowResult; }

    void answer(IPayCallback callback, String tId, String propsName, String price, String publisher) {
        if (tId == null || tId.isEmpty()) {
            tId = callback.onPrepared();
        }
        int code = paid ? 200 : 603;
        transactions.put(tId, code);
        callback.onFinished(new BlueMessage(code, paid ? "Success" : "User cancel", tId, propsName, price, publisher));
    }

    public void queryTrans(Activity activity, IPayCallback callback, String tId, String publisher, int num) {
        Integer code = transactions.get(tId);
        callback.onFinished(new BlueMessage(code == null ? 404 : code, code == null ? "Not found" : "Found",
                tId, "", "", publisher));
    }

    public void payBySMS(Activity activity, String tId, String currency, String price, int smsId,
            String propsName, boolean isShowDialog, IPayCallback callback) {
        answer(callback, tId, propsName, price, "sms");
    }

    public void payBySMSV2(Activity activity, String tId, String currency, String price, int smsId,
            String propsName, String telco, boolean isShowDialog, IPayCallback callback) {
        answer(callback, tId, propsName, price, telco);
    }

    public void payByCashcard(Activity activity, String customId, String tId, String propsName,
            String publisher, String cardNo, String serialNo, IPayCallback callback) {
        answer(callback, tId, propsName, "", publisher);
    }

    public void payByBank(Activity activity, String tId, String currency, String propsName, String price,
            String publisher, boolean isShowDialog, IPayCallback callback) {
        answer(callback, tId, propsName, price, publisher);
    }

    public void payByWallet(Activity activity, String customId, String tId, String currency, String price,
            String propsName, String publisher, String scheme, boolean isShowDialog, IPayCallback callback) {
        answer(callback, tId, propsName, price, publisher);
    }

    public void payByUI(Activity activity, String currency, String customId, String price, String propsName,
            int smsId, String scheme, IPayCallback callback) {
        answer(callback, null, propsName, price, "");
    }

    public void payByOffline(Activity activity, String tId, String customId, String currency, String price,
            String propsName, String publisher, boolean isShowUI, IPayCallback callback) {
        answer(callback, tId, propsName, price, publisher);
    }
}
