/*
 * Runs as one JUnit test on one SFActivity, in sections whose order matters: SFGooglePlay and
 * SFBluePay keep static state between calls, and billing Start is tried before and after the
 * billing service is installed. Every answer passes through listener, which prints it and appends
 * it to results. print writes a call and its return value and records how many results existed, so
 * awaitResult can tell whether that call has produced a new one. Waiting is needed because billing
 * results are posted to the main looper.
 */
package com.belleTec;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.yixin.utils.YXMessage;

import com.android.vending.billing.PlayBillingStandIn;
import com.belleTec.BluePay.SFBluePay;
import com.belleTec.googlePlay.SFGooglePlay;
import com.bluepay.pay.BluePay;
import com.bluepay.pay.Client;
import com.belleTec.unity.SFunnyListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.test.tw.local.LocalNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Example run: does what the Unity scripts, the device, its user, the Play Store and Android do, one
 * call for each feature, and prints every return value and result. Run: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    final List<String> results = new ArrayList<String>();
    /**
     * Number of results at the last print; awaitResult waits for index mark.
     */
    int mark;
    final SFunnyListener listener = new SFunnyListener() {
        public void ResultsCallback(String result) {
            System.out.println("    result: " + result);
            results.add(result);
        }
    };

    void print(String call, Object value) {
        System.out.println(call + " -> " + value);
        // Each print comes before the call it labels, so a result that arrives at once is counted
        // after mark, not before it.
        mark = results.size();
    }

    /** Waits for a result of the call printed last; says so when none comes. */
    void awaitResult() throws InterruptedException {
        // TestDevice.await idles the main looper, which runs the posted billing callbacks, for up
        // to about two seconds.
        TestDevice.await(results, mark + 1);
        // Prints "no result" only when the count has not moved since print; a result that arrives
        // later is printed late but still counted.
        if (results.size() == mark) System.out.println("    no result");
    }

    @Test
    public void run() throws Exception {
        System.out.println("== Main activity");
        ActivityController<SFActivity> controller = Robolectric.buildActivity(SFActivity.class).setup();
        SFActivity activity = controller.get();
        Application app = activity.getApplication();
        // Prints the app id the activity's start-up passed to Bugly.
        print("Bugly CrashReport.getAppID()", CrashReport.getAppID());
        // Added after setup, so onCreate is not printed; the lifecycle calls that follow print
        // through this handler.
        activity.addHandler(new SFActivityListener() {
            public void onCreate(Bundle savedInstanceState) { print("handler", "onCreate"); }
            public void onDestroy(Activity act) { print("handler", "onDestroy"); }
            public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
                print("handler", "onActivityResult " + requestCode + " " + resultCode);
            }
            public void onPause(Activity act) { print("handler", "onPause"); }
            public void onResume(Activity act) { print("handler", "onResume"); }
            public void onConfigurationChanged(Activity act, Configuration c) { print("handler", "onConfigurationChanged"); }
            public void onWindowFocusChanged(Activity act, boolean hasFocus) { print("handler", "onWindowFocusChanged " + hasFocus); }
        });
        // Prints onPause then onResume.
        controller.pause().resume();
        activity.onConfigurationChanged(new Configuration());
        activity.onWindowFocusChanged(true);
        print("SFActivity.GetTimeZone()", SFActivity.GetTimeZone());

        System.out.println("== Google Play billing");
        SFGooglePlay.Init("bm90IGEga2V5", listener);
        print("isInit()", SFGooglePlay.isInit());
        print("Start() with no billing service installed", "");
        // No billing service resolves yet, so any answer comes from the unavailable path.
        SFGooglePlay.Start();
        awaitResult();
        // Registers the billing service where the intent check and bindService find it; the SKUs
        // are added before Start queries anything.
        PlayBillingStandIn play = TestDevice.installPlayBilling(app);
        play.addSku("gem_10", "10 gems", "$0.99");
        play.addSku("gem_50", "50 gems", "$3.99");
        print("Start() with the billing stand-in", "");
        SFGooglePlay.Start();
        awaitResult();
        print("isStart()", SFGooglePlay.isStart());
        print("QueryByProductIdList(\"gem_10,gem_50,unknown\")", "");
        // "unknown" is asked for along with the two added SKUs, to show how a SKU without details
        // is answered.
        SFGooglePlay.QueryByProductIdList("gem_10,gem_50,unknown");
        awaitResult();
        print("GetProductList()", "");
        SFGooglePlay.GetProductList();
        // The quotes show an empty string plainly in the printed line.
        print("GetProductData(\"gem_10\")", "\"" + SFGooglePlay.GetProductData("gem_10") + "\"");
        print("Buy(\"gem_10\", \"payload\")", "purchase screen started, the user cancels");
        SFGooglePlay.Buy("gem_10", "payload");
        // Answers the purchase screen with RESULT_CANCELED, using the request code that Buy's
        // launch actually used, as Android would.
        activity.onActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, Activity.RESULT_CANCELED, null);
        print("Consumption(\"inapp\", \"gem_10\")", "");
        SFGooglePlay.Consumption("inapp", "gem_10");
        awaitResult();
        // Installs a package with this name, so the first IsHaveGooglePlay check finds one and the
        // second, with another name, does not.
        PackageInfo vending = new PackageInfo();
        vending.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(vending);
        print("IsHaveGooglePlay(\"com.android.vending\")", SFGooglePlay.IsHaveGooglePlay("com.android.vending"));
        print("IsHaveGooglePlay(\"com.example.none\")", SFGooglePlay.IsHaveGooglePlay("com.example.none"));
        SFGooglePlay.InstallationGooglePay("com.android.vending");
        // Reads back the data URI of the activity that InstallationGooglePay started.
        print("InstallationGooglePay(\"com.android.vending\") starts", shadowOf(activity).getNextStartedActivity().getDataString());
        SFGooglePlay.EnableLog("false");
        print("EnableLog(\"false\")", "");
        print("checkPlayServices()", SFGooglePlay.checkPlayServices());
        // Ends the billing section; isInit is printed after Dispose.
        SFGooglePlay.Dispose();
        print("Dispose(); isInit()", SFGooglePlay.isInit());

        System.out.println("== BluePay");
        print("PayBySMS before Init", "");
        // Called before Init, so awaitResult shows whether any answer comes.
        SFBluePay.PayBySMS("T1", "THB", "10", 1, "gems", false);
        awaitResult();
        print("Init", "");
        // Passes the same listener, so BluePay answers are printed and counted as well.
        SFBluePay.Init(listener);
        print("PayBySMS, PayBySMSV2, PayByCashcard, PayByBank, PayByWallet, PayByUI, PayByOffline", "");
        SFBluePay.PayBySMS("T1", "THB", "10", 1, "gems", false);
        SFBluePay.PayBySMSV2("T2", "THB", "10", 1, "gems", "ais", false);
        SFBluePay.PayByCashcard("c1", "T3", "gems", "truemoney", "1234", "5678");
        SFBluePay.PayByBank("T4", "THB", "gems", "10", "bank", false);
        SFBluePay.PayByWallet("c1", "T5", "THB", "10", "gems", "line", "app", false);
        SFBluePay.PayByUI("THB", "c1", "10", "gems", 1, "app");
        SFBluePay.PayByOffline("T7", "c1", "THB", "10", "gems", "otc", false);
        print("QueryTrans(\"T1\") and QueryTrans(\"unknown\")", "");
        // T1 was paid above, so it is the known transaction and "unknown" is the other case.
        SFBluePay.QueryTrans("T1", "sms", 1);
        SFBluePay.QueryTrans("unknown", "sms", 1);
        SFBluePay.SetLandscape(true);
        SFBluePay.SetShowResult(false);
        SFBluePay.SetRefInfo("ek", 12, "promo");
        SFBluePay.EnableLog(false);
        // Prints the static fields the SDK settings wrote.
        print("SetLandscape(true), SetShowResult(false), SetRefInfo(\"ek\", 12, \"promo\")",
                BluePay.landscape + ", " + BluePay.showResult + ", " + Arrays.toString(Client.refInfo));

        System.out.println("== Phone info");
        // Granted first so that the TelephonyManager reads return the values set below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimSerialNumber("8966001234567890");
        shadowOf(tm).setLine1Number("+66812345678");
        shadowOf(tm).setNetworkOperator("52001");
        shadowOf(tm).setNetworkOperatorName("AIS");
        shadowOf(tm).setSimCountryIso("th");
        shadowOf(tm).setSimOperator("52001");
        shadowOf(tm).setSimOperatorName("AIS");
        shadowOf(tm).setSubscriberId("520011234567890");
        print("GetIccid()", PhoneInfoUtils.GetIccid());
        print("GetNativePhoneNumber()", PhoneInfoUtils.GetNativePhoneNumber());
        print("GetNetworkOperator()", PhoneInfoUtils.GetNetworkOperator());
        print("GetPhoneInfo()", PhoneInfoUtils.GetPhoneInfo());

        System.out.println("== Local notifications");
        // Request codes 1 and 2 become the notification ids the receiver later uses.
        LocalNotificationActivity.Add(60, "Energy full", "Come back and play", "app_icon", 1, "com.belleTec.SFActivity");
        LocalNotificationActivity.Add(3600, "Daily gift", "Your gift is waiting", "app_icon", 2, "com.belleTec.SFActivity");
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            print("Add: alarm", "request code " + shadowOf(alarm.operation).getRequestCode() + " due in "
                    + Math.round((alarm.getTriggerAtMs() - System.currentTimeMillis()) / 1000.0) + " s");
        }
        // Fires the first scheduled alarm; idling the main looper runs the broadcast that posts
        // the notification.
        shadowOf(am).getScheduledAlarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 matches the request code passed to the first Add, because the receiver notifies
        // with that code.
        Notification notification = shadowOf(nm).getNotification(1);
        print("alarm 1 fires: notification", shadowOf(notification).getContentTitle() + " / "
                + shadowOf(notification).getContentText() + " / icon "
                + app.getResources().getResourceEntryName(notification.getSmallIcon().getResId()));
        // Sending the tap intent starts the class named in the Add call's last argument.
        notification.contentIntent.send();
        print("tap opens", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        LocalNotificationActivity.Cancel(1);
        // Lists the alarms still scheduled after Cancel(1).
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            print("Cancel(1): alarm left", "request code " + shadowOf(alarm.operation).getRequestCode());
        }

        System.out.println("== Callback activities");
        WXMediaMessage msg = new WXMediaMessage();
        // A "get" command with an empty message; the started activity's class is printed.
        Activity entry = Robolectric.buildActivity(com.quadania.rc.wxapi.WXEntryActivity.class,
                new Intent().putExtra("command", "get").putExtra("message", msg)).setup().get();
        print("WeChat get-message request starts", shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        // The same message is reused for the show requests, first with an app-extend object and
        // then with plain text.
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = "room=42";
        msg.mediaObject = extend;
        Robolectric.buildActivity(com.quadania.rc.wxapi.WXEntryActivity.class,
                new Intent().putExtra("command", "show").putExtra("message", msg)).setup();
        print("WeChat show-message request with an app-extend object: toast", ShadowToast.getTextOfLatestToast());
        // Clears the toast, so the next read cannot return the earlier one.
        ShadowToast.reset();
        msg.mediaObject = "plain text";
        Robolectric.buildActivity(com.quadania.rc.wxapi.WXEntryActivity.class,
                new Intent().putExtra("command", "show").putExtra("message", msg)).setup();
        print("WeChat show-message request with text: toast", ShadowToast.getTextOfLatestToast());
        // Each entry activity below is checked only for whether it is finishing once setup ends.
        entry = Robolectric.buildActivity(com.quadania.rc.yxapi.YXEntryActivity.class,
                new Intent().putExtra("message", new YXMessage())).setup().get();
        print("Yixin message: entry finishing", entry.isFinishing());
        entry = Robolectric.buildActivity(com.quadania.mobileappsdk.ysdk.wxapi.WXEntryActivity.class).setup().get();
        print("YSDK callback: entry finishing", entry.isFinishing());

        System.out.println("== The game closes");
        // Prints the handler's onPause and onDestroy as the game closes.
        controller.pause().stop().destroy();
    }
}
