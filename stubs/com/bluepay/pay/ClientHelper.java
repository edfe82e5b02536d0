// Stand-in for the BluePay SDK's ClientHelper (a billing service, not rebuilt).
package com.bluepay.pay;

import java.util.UUID;

public class ClientHelper {
    /** A new transaction id at each call. */
    public static String generateTid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
