/*
 * Schedules and cancels local notifications for Unity code through AlarmManager alarms that
 * broadcast to LocalNotificationReceiver. Add stores the title, content, small-icon name, request
 * code and Unity class name as intent extras and sets a wake-up alarm the given number of seconds
 * ahead. Cancel removes the pending alarm with the same request code.
 */
package com.test.tw.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Calendar;

public class LocalNotificationActivity extends UnityPlayerActivity {
    public static void Add(final int second,final String title, final String content,
    		final String iconSmall, final int requestCode,final String unityClass) {
        // The alarm is set on the current Unity activity's UI thread, so it may happen after Add
        // returns.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {     
				   AlarmManager am = (AlarmManager)UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);

				   // The receiver that will be called by the AlarmManager when the time is reached
				   Intent intent = new Intent(UnityPlayer.currentActivity, LocalNotificationReceiver.class);
				   intent.putExtra("title", title);
				   intent.putExtra("content", content);
				   intent.putExtra("iconSmall", iconSmall);
				   intent.putExtra("requestCode",requestCode);
				   intent.putExtra("activity",unityClass);
				   

				   // The PendingIntent that will get sent by the alarm
				   PendingIntent pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity,
						   requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

				   // Calculate the time
				   Calendar cal = Calendar.getInstance();
				   // For example, second = 60 sets the alarm one minute from now in wall-clock
				   // time, and RTC_WAKEUP wakes the device when it fires.
				   cal.add(Calendar.SECOND, second);
				   // Set the alarm
				   am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
			}
		});    
   }
    
    public static void Cancel(final int requestCode) {
    	   AlarmManager am = (AlarmManager)UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
		   Intent intent = new Intent(UnityPlayer.currentActivity, LocalNotificationReceiver.class);
		   // PendingIntents are matched by request code and target, not by extras, so this finds
		   // the alarm Add set with the same requestCode.
		   PendingIntent pendingIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity,
				   requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		   am.cancel(pendingIntent);
    }
}
