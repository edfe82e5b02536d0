/*
 * Tests the static SFGooglePlay bridge under Robolectric, against a PlayBillingStandIn that holds
 * two SKUs (gem_10 and gem_50). Each test builds an SFActivity and calls Init with a key and a
 * callback that appends every JSON result string to results. Each result is an object with
 * apiType, state ("1" for success, "0" for failure) and message. Asynchronous calls are followed
 * by TestDevice.await(results, 1) before results is read. The order of calls matters: Start
 * connects, QueryByProductIdList fills the bridge's product data, and only then are Buy,
 * GetProductList and consumption exercised.
 */
package com.belleTec.googlePlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.android.vending.billing.PlayBillingStandIn;
import com.belleTec.SFActivity;
import com.belleTec.TestDevice;
import com.belleTec.googlePlay.util.Purchase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SFGooglePlayTest {
    /**
     * A purchase record for gem_10 with token tok1. Wherever it appears with a signature, the
     * tests expect the signature check to reject it, so it never counts as owned.
     */
    static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"gem_10\",\"purchaseToken\":\"tok1\"}";
    /**
     * Filled by the callback given to Init. Tests clear it before the call under test, so index 0
     * holds that call's answer.
     */
    final List<String> results = new ArrayList<String>();
    SFActivity activity;
    PlayBillingStandIn play;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(SFActivity.class).setup().get();
        // Keeps the returned PlayBillingStandIn, so tests can set which SKUs and purchases the
        // bridge will find.
        play = TestDevice.installPlayBilling(activity.getApplication());
        play.addSku("gem_10", "10 gems", "$0.99");
        play.addSku("gem_50", "50 gems", "$3.99");
        // After this call isInit() is already true but isStart() is still false, as
        // startConnectsToPlayBilling checks before it calls Start.
        SFGooglePlay.Init("bm90IGEga2V5", results::add);
    }

    @After
    public void tearDown() {
        // googlePlay is static and shared by every test in the JVM. Nulling it keeps one test's
        // connection and query state out of the next test.
        SFGooglePlay.googlePlay = null;
    }

    /**
     * Waits for the start answer and then drops it, so a helper's caller reads only what comes
     * after the connection.
     */
    void start() throws Exception {
        SFGooglePlay.Start();
        TestDevice.await(results, 1);
        results.clear();
    }

    void query() throws Exception {
        start();
        // "unknown" has no SKU in PlayBillingStandIn, so only two of the three ids get details,
        // which is the 2 that queryGivesOwnedPurchasesAndTheListedSkuDetails expects.
        SFGooglePlay.QueryByProductIdList("gem_10,gem_50,unknown");
        TestDevice.await(results, 1);
    }

    @Test
    public void startConnectsToPlayBilling() throws Exception {
        assertTrue(SFGooglePlay.isInit());
        assertFalse(SFGooglePlay.isStart());
        SFGooglePlay.Start();
        TestDevice.await(results, 1);
        assertEquals("{\"apiType\":\"start\",\"state\":\"1\",\"message\":\"Success\"}", results.get(0));
        assertTrue(SFGooglePlay.isStart());
    }

    @Test
    public void startFailsWithoutABillingService() throws Exception {
        // With the resolve info for Play's billing bind intent removed, binding finds no service,
        // and Start answers state "0" with "Failure" instead of connecting.
        shadowOf(activity.getPackageManager()).removeResolveInfosForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                "com.android.vending");
        SFGooglePlay.Start();
        TestDevice.await(results, 1);
        assertEquals("{\"apiType\":\"start\",\"state\":\"0\",\"message\":\"Failure\"}", results.get(0));
    }

    @Test
    public void queryGivesOwnedPurchasesAndTheListedSkuDetails() throws Exception {
        query();
        JSONObject message = new JSONObject(results.get(0)).getJSONObject("message");
        assertEquals(0, message.getJSONArray("purchases").length());
        assertEquals(2, message.getJSONArray("skuDetails").length());
        // No purchase of gem_10 is owned, so the bridge's product data for it is the empty string.
        assertEquals("", SFGooglePlay.GetProductData("gem_10"));
    }

    @Test
    public void queryLeavesOutAPurchaseWhoseSignatureDoesNotVerify() throws Exception {
        // PlayBillingStandIn now returns this purchase from getPurchases, but the signature does
        // not verify against the Init key, so the query result lists zero purchases and no product
        // data is kept.
        play.addPurchase(PURCHASE, "bm90IGEgc2lnbmF0dXJl");
        query();
        JSONObject message = new JSONObject(results.get(0)).getJSONObject("message");
        assertEquals(0, message.getJSONArray("purchases").length());
        assertEquals("", SFGooglePlay.GetProductData("gem_10"));
    }

    @Test
    public void productListIsAJsonArrayAfterAQueryAndAFailureBefore() throws Exception {
        // Before any query, GetProductList answers at once with state "0". That is why the answer
        // is taken with remove(0) and no await.
        SFGooglePlay.GetProductList();
        JSONObject failure = new JSONObject(results.remove(0));
        assertEquals("0", failure.getString("state"));
        query();
        results.clear();
        SFGooglePlay.GetProductList();
        JSONArray list = new JSONObject(results.get(0)).getJSONArray("message");
        // After the query the message is a JSON array with one entry for each SKU that had
        // details: 2 here.
        assertEquals(2, list.length());
    }

    @Test
    public void buyThatTheUserCancelsReportsCanceled() throws Exception {
        query();
        results.clear();
        SFGooglePlay.Buy("gem_10", "payload");
        // Buy launches the buy screen with startIntentSenderForResult under RC_REQUEST, and the
        // shadow records that request code.
        assertEquals(SFGooglePlay.RC_REQUEST, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // A result under any other request code (1 here) must give no callback. The test relies on
        // RC_REQUEST not being 1.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertTrue(results.isEmpty());
        activity.onActivityResult(SFGooglePlay.RC_REQUEST, Activity.RESULT_CANCELED, null);
        // A canceled buy reports apiType "pay", state "0", with the lowercase message "canceled".
        assertEquals("{\"apiType\":\"pay\",\"state\":\"0\",\"message\":\"canceled\"}", results.get(0));
    }

    @Test
    public void purchaseFlowFailsWhenTheSignatureDoesNotVerify() throws Exception {
        query();
        results.clear();
        SFGooglePlay.Buy("gem_10", "payload");
        // A RESULT_OK carrying purchase data and a signature that does not verify is still a
        // failure. For pay the message is lowercase "failure", unlike start's "Failure", and no
        // product data is stored.
        activity.onActivityResult(SFGooglePlay.RC_REQUEST, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", "bm90IGEgc2lnbmF0dXJl"));
        assertEquals("{\"apiType\":\"pay\",\"state\":\"0\",\"message\":\"failure\"}", results.get(0));
        assertEquals("", SFGooglePlay.GetProductData("gem_10"));
    }

    @Test
    public void consumptionNeedsAPurchaseThatPlayHolds() throws Exception {
        query();
        results.clear();
        // The query found no gem_10 purchase, so Consumption is expected to give no callback at
        // all.
        SFGooglePlay.Consumption("inapp", "gem_10");
        TestDevice.await(results, 1);
        assertTrue(results.isEmpty());
        // Calls the helper directly with a Purchase built from PURCHASE and an empty signature.
        // PlayBillingStandIn holds no token tok1 in this test, so consumePurchase answers
        // ITEM_NOT_OWNED (8) and the listener reports a consumption "Failure".
        SFGooglePlay.googlePlay.mHelper.consumeAsync(new Purchase(PURCHASE, ""),
                SFGooglePlay.googlePlay.mConsumeFinishedListener);
        TestDevice.await(results, 1);
        assertEquals("{\"apiType\":\"consumption\",\"state\":\"0\",\"message\":\"Failure\"}", results.get(0));
    }

    @Test
    public void enableLogAndDispose() {
        // EnableLog takes the flag as a string, "true" or "false", and sets the static enableLog
        // from it.
        SFGooglePlay.EnableLog("false");
        assertFalse(SFGooglePlay.enableLog);
        SFGooglePlay.EnableLog("true");
        assertTrue(SFGooglePlay.enableLog);
        // Under Robolectric, checkPlayServices is expected to report false.
        assertFalse(SFGooglePlay.checkPlayServices());
        SFGooglePlay.Dispose();
        assertFalse(SFGooglePlay.isInit());
    }

    @Test
    public void findsAndOpensGooglePlayInTheMarket() {
        PackageInfo vending = new PackageInfo();
        vending.packageName = "com.android.vending";
        // Registers the vending package with the shadow package manager, so IsHaveGooglePlay finds
        // it; "com.example.none" is never installed.
        shadowOf(activity.getPackageManager()).installPackage(vending);
        assertTrue(SFGooglePlay.IsHaveGooglePlay("com.android.vending"));
        assertFalse(SFGooglePlay.IsHaveGooglePlay("com.example.none"));
        SFGooglePlay.InstallationGooglePay("com.android.vending");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.android.vending", market.getDataString());
    }
}
