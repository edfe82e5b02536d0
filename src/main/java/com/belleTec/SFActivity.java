/*
 * Unity activity that forwards its lifecycle events to registered SFActivityListener objects. For
 * each event, the handlers run in the order they were added and the base class runs afterwards. On
 * creation it reads this activity's manifest meta-data and, if a buglyAppId is present, passes it
 * to SFunnyHelper.startBugly. It also exposes the device's default time zone ID.
 */
package com.belleTec;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.TimeZone;

public class SFActivity extends UnityPlayerActivity {
    
    static final String TAG = "Unity";
    
    /**
     * Handlers' onCreate is never called by this class; only the other six events are forwarded.
     */
    ArrayList<SFActivityListener> _handlers;
    
    public void addHandler(SFActivityListener handler) {
        // Calling this before onCreate has built the list throws NullPointerException.
        _handlers.add(handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate so that handlers added during base initialisation have a
        // list to go into.
        _handlers = new ArrayList<SFActivityListener>();
        super.onCreate(savedInstanceState);
        parserActivityInfo();
    }
    
    void parserActivityInfo() {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(
                    this.getComponentName(),
                    PackageManager.GET_META_DATA);
            // With no meta-data declared, metaData is null. The resulting exception is caught and
            // logged below, so startup carries on without crash reporting.
            if(!info.metaData.isEmpty()) {
                String buglyAppId = info.metaData.getString("buglyAppId");
                if(buglyAppId != null ) {
                    Log.e(TAG,"buglyAppId:"+buglyAppId);
                    // The second argument is the string "true", not a boolean.
                    SFunnyHelper.startBugly(buglyAppId, "true");
                }      
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }
    
    @Override
    protected void onDestroy() {
        // Handlers see the event before the base activity does, so during onDestroy they run while
        // it has not yet been torn down.
        for(int i = 0; i < _handlers.size(); i++) {
            SFActivityListener handler = _handlers.get(i);
            handler.onDestroy(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        for(int i = 0; i < _handlers.size(); i++) {
            SFActivityListener handler = _handlers.get(i);
            handler.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        for(int i = 0; i < _handlers.size(); i++) {
            SFActivityListener handler = _handlers.get(i);
            handler.onResume(this);
        }
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for(int i = 0; i < _handlers.size(); i++) {
            SFActivityListener handler = _handlers.get(i);
            handler.onConfigurationChanged(this, newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for(int i = 0; i < _handlers.size(); i++) {
            SFActivityListener handler = _handlers.get(i);
            handler.onActivityResult(this, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        for(int i = 0; i < _handlers.size(); i++) {
            SFActivityListener handler = _handlers.get(i);
            handler.onWindowFocusChanged(this, hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }
    
    /*
     * 获取手机所在时区
     */    
    public static String GetTimeZone(){
        // Returns an ID such as "Asia/Bangkok" and also logs it at error level.
        TimeZone tz = TimeZone.getDefault();
        String timeZone = tz.getID();
        Log.e(TAG, timeZone);
        return timeZone;
    }
}
