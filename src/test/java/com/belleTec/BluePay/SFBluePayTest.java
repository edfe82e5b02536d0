/*
 * Tests SFBluePay through the static fields of BluePay and Client, which decide the answers and
 * record the settings. Each test collects answers as JSON strings through results::add and reads
 * them at once, with no waiting. tearDown resets those fields, because the tests share them.
 */
package com.belleTec.BluePay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belleTec.SFActivity;
import com.bluepay.pay.BluePay;
import com.bluepay.pay.Client;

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
public class SFBluePayTest {
    final List<String> results = new ArrayList<String>();

    @Before
    public void setUp() {
        // Each test starts with an SFActivity that has been set up, before any SFBluePay call.
        Robolectric.buildActivity(SFActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Resets every static field a test can change, so a failed or paid state cannot carry over
        // into the next test.
        SFBluePay._isInit = false;
        BluePay.paid = false;
        Client.initCode = "200";
    }

    JSONObject result(int i) throws Exception {
        return new JSONObject(results.get(i));
    }

    @Test
    public void initSucceeds() {
        SFBluePay.Init(results::add);
        // The whole string is compared, so the key order apiType, state, message is part of what
        // is checked.
        assertEquals("{\"apiType\":\"Init\",\"state\":\"1\",\"message\":\"Success\"}", results.get(0));
        assertTrue(SFBluePay.IsInit());
    }

    @Test
    public void initAnswerOtherThan200FailsAndPayCallsAreDropped() {
        // Any init code other than "200" makes Init fail.
        Client.initCode = "404";
        SFBluePay.Init(results::add);
        assertEquals("{\"apiType\":\"Init\",\"state\":\"0\",\"message\":\"Failed\"}", results.get(0));
        SFBluePay.PayBySMS("t0", "THB", "10", 1, "gems", false);
        // The failed Init answer is still the only result, so PayBySMS added nothing.
        assertEquals(1, results.size());
    }

    @Test
    public void eachPayCallAnswersUnderItsOwnApiType() throws Exception {
        SFBluePay.Init(results::add);
        // Drops the Init answer, so index i is the i-th pay call.
        results.clear();
        SFBluePay.PayBySMS("t1", "THB", "10", 1, "gems", false);
        SFBluePay.PayBySMSV2("t2", "THB", "10", 1, "gems", "ais", false);
        SFBluePay.PayByCashcard("c", "t3", "gems", "truemoney", "123", "456");
        SFBluePay.PayByBank("t4", "THB", "gems", "10", "bank", false);
        SFBluePay.PayByWallet("c", "t5", "THB", "10", "gems", "line", "app", false);
        SFBluePay.PayByUI("THB", "c", "10", "gems", 1, "app");
        SFBluePay.PayByOffline("t7", "c", "THB", "10", "gems", "otc", false);
        String[] types = {"PayBySMS", "PayBySMSV2", "PayByCashcard", "PayByBank", "PayByWallet", "PayByUI", "PayByOffline"};
        // The answers are read in call order; with BluePay.paid false, each call answers state "0"
        // and code 603, "User cancel".
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], result(i).getString("apiType"));
            assertEquals("0", result(i).getString("state"));
            assertEquals("User cancel", result(i).getJSONObject("message").getString("message"));
            assertEquals(603, result(i).getJSONObject("message").getInt("code"));
        }
    }

    @Test
    public void paidAnswerGivesTheMessageJson() throws Exception {
        SFBluePay.Init(results::add);
        results.clear();
        // paid true turns the answer into state "1", with a message object that echoes the call's
        // arguments.
        BluePay.paid = true;
        SFBluePay.PayByBank("t8", "THB", "gems", "10", "bank", false);
        assertEquals("1", result(0).getString("state"));
        JSONObject message = result(0).getJSONObject("message");
        // "t8" is the first argument, "gems" the third and "bank" the fifth.
        assertEquals("t8", message.getString("transactionId"));
        assertEquals("gems", message.getString("propsName"));
        assertEquals(200, message.getInt("code"));
        assertEquals("bank", message.getString("publisher"));
    }

    @Test
    public void queryTransAnswersForAKnownTransactionOnly() throws Exception {
        SFBluePay.Init(results::add);
        // Paying t9 first makes it a known transaction; the clear afterwards leaves only the two
        // query answers.
        SFBluePay.PayByBank("t9", "THB", "gems", "10", "bank", false);
        results.clear();
        SFBluePay.QueryTrans("t9", "bank", 1);
        SFBluePay.QueryTrans("unknown", "bank", 1);
        assertEquals("QueryTrans", result(0).getString("apiType"));
        // The known transaction answers with 603, the same code as its unpaid PayByBank call.
        assertEquals(603, result(0).getJSONObject("message").getInt("code"));
        assertEquals("Fail", result(1).getJSONObject("message").getString("message"));
    }

    @Test
    public void settingsReachTheSdk() {
        SFBluePay.SetLandscape(true);
        SFBluePay.SetShowResult(true);
        SFBluePay.SetRefInfo("ek", 12, "promo");
        SFBluePay.EnableLog(false);
        assertTrue(BluePay.landscape);
        assertTrue(BluePay.showResult);
        // refInfo holds four entries: an empty string before the three arguments.
        assertArrayEquals(new Object[] {"", "ek", 12, "promo"}, Client.refInfo);
        assertFalse(SFBluePay.enableLog);
    }
}
