/*
 * Contract for objects that want SFActivity's lifecycle events. Every method except onCreate
 * receives the activity that raised the event, and SFActivity never calls onCreate.
 */
package com.belleTec;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface SFActivityListener {
    void onCreate(Bundle savedInstanceState);
    void onDestroy(Activity act);
    void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);
    void onPause(Activity act);
    void onResume(Activity act);
    void onConfigurationChanged(Activity act, Configuration newConfig);
    void onWindowFocusChanged(Activity act, boolean hasFocus);
}
