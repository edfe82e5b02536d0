// Stand-in for the BluePay SDK's payment result (a billing service, not rebuilt).
package com.bluepay.pay;

public class BlueMessage {
    int code;
    String desc, transactionId, propsName, price, publisher;

    BlueMessage(int code, String desc, String transactionId, String propsName, String price, String publisher) {
        this.code = code;
        this.desc = desc;
        this.transactionId = transactionId;
        this.propsName = propsName;
        this.price = price;
        this.publisher = publisher;
    }

    public int getCode() { return code; }
    public String getDesc() { return desc; }
    public String getTransactionId() { return transactionId; }
    public String getPropsName() { return propsName; }
    public String getPrice() { return price; }
    public String getPublisher() { return publisher; }
    public String getOfflinePaymentCode() { return ""; }
}
