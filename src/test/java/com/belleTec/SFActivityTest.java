/*
 * Tests SFActivity under Robolectric: start-up Bugly registration, passing lifecycle and system
 * callbacks on to added handlers, the time zone id, and PhoneInfoUtils reading from
 * TelephonyManager. Shadows set the device values each assertion expects.
 */
package com.belleTec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SFActivityTest {
    @Test
    public void startsBuglyAndForwardsLifecycleToHandlers() {
        ActivityController<SFActivity> controller = Robolectric.buildActivity(SFActivity.class).setup();
        SFActivity activity = controller.get();
        // setup has already passed this app id to Bugly through the activity's start-up.
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());

        final List<String> calls = new ArrayList<String>();
        // Added after setup, so onCreate has already run and "create" never appears in calls.
        activity.addHandler(new SFActivityListener() {
            public void onCreate(Bundle savedInstanceState) { calls.add("create"); }
            public void onDestroy(Activity act) { calls.add("destroy"); }
            public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
                calls.add("result " + requestCode + " " + resultCode);
            }
            public void onPause(Activity act) { calls.add("pause"); }
            public void onResume(Activity act) { calls.add("resume"); }
            public void onConfigurationChanged(Activity act, Configuration newConfig) { calls.add("configuration"); }
            public void onWindowFocusChanged(Activity act, boolean hasFocus) { calls.add("focus " + hasFocus); }
        });
        // Recorded as pause then resume.
        controller.pause().resume();
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        activity.onConfigurationChanged(new Configuration());
        activity.onWindowFocusChanged(true);
        // stop is not recorded, since the listener has no onStop, so this line adds only "pause"
        // and "destroy".
        controller.pause().stop().destroy();
        // "result 7 -1" comes from request code 7 and RESULT_OK, which is -1.
        assertEquals("[pause, resume, result 7 -1, configuration, focus true, pause, destroy]", calls.toString());
    }

    @Test
    public void timeZoneIsTheDevicesZoneId() {
        // Setting the default zone first makes GetTimeZone's result equal to this zone's id.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Bangkok"));
        assertEquals("Asia/Bangkok", SFActivity.GetTimeZone());
    }

    @Test
    public void phoneInfoGivesTheSimAndOperatorValues() throws Exception {
        SFActivity activity = Robolectric.buildActivity(SFActivity.class).setup().get();
        // The permission is granted before any read, so the shadowed values are returned.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimSerialNumber("8966001234");
        shadowOf(tm).setLine1Number("+66812345678");
        shadowOf(tm).setNetworkOperator("52001");
        shadowOf(tm).setSimOperatorName("AIS");

        // The static PhoneInfoUtils calls reach the same TelephonyManager that the shadows set.
        assertEquals("8966001234", PhoneInfoUtils.GetIccid());
        assertEquals("+66812345678", PhoneInfoUtils.GetNativePhoneNumber());
        assertEquals("52001", PhoneInfoUtils.GetNetworkOperator());
        JSONObject info = new JSONObject(PhoneInfoUtils.GetPhoneInfo());
        assertEquals("AIS", info.getString("SimOperatorName"));
        assertEquals("8966001234", info.getString("SimSerialNumber"));
    }
}
