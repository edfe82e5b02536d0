package com.belleTec;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

public class SFunnyHelper {
    /**
     * Starts Bugly's crash reports for the app; isDebug is "true" or "false".
     */
    public static void startBugly(String appId, String isDebug) {
        // Only the exact text "true" turns debug mode on; "TRUE", "1" or null all turn it off.
        CrashReport.initCrashReport(UnityPlayer.currentActivity.getApplicationContext(), appId,
                "true".equals(isDebug));
    }
}
