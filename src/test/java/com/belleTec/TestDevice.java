package com.belleTec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.PlayBillingStandIn;

import java.util.List;

/** What the device and Android supply to the tests and the start example. */
public class TestDevice {
    /** Installs the billing stand-in where Android finds Google Play's billing service. */
    public static PlayBillingStandIn installPlayBilling(Application app) {
        PlayBillingStandIn service = new PlayBillingStandIn(app);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), service);
        return service;
    }

    /** Runs the main looper until the results hold count entries, or two seconds pass. */
    public static void await(List<String> results, int count) throws InterruptedException {
        // 100 rounds of 20 ms give the two-second limit; idle() runs posted main-thread work
        // before each check.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Uses >= so that extra results end the wait too. On timeout it returns quietly, so
            // callers check the count themselves.
            if (results.size() >= count) return;
            Thread.sleep(20);
        }
    }
}
