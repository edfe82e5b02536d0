// Stand-in for the BluePay SDK's payment callback (a billing service, not rebuilt).
package com.bluepay.pay;

public abstract class IPayCallback {
    public abstract void onFinished(BlueMessage msg);

    public abstract String onPrepared();
}
