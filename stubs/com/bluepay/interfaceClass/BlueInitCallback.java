// Stand-in for the BluePay SDK's init callback (a billing service, not rebuilt).
package com.bluepay.interfaceClass;

public interface BlueInitCallback {
    void initComplete(String args, String result);
}
