/*
 * Turns the alarm's extras into a notification. The same requestCode is the PendingIntent's
 * request code and the notification id, so a later alarm with that code replaces both the tap
 * target and the shown notification.
 */
package com.test.tw.local;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Called by the alarm that LocalNotificationActivity.Add sets: posts its notification, whose tap
 * opens the activity class named in "activity".
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int requestCode = intent.getIntExtra("requestCode", 0);
        Intent open = new Intent();
        // The "activity" extra holds a full class name inside this app's package.
        open.setClassName(context, intent.getStringExtra("activity"));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, open,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // getIdentifier returns 0 when no drawable has that name.
        int icon = context.getResources().getIdentifier(intent.getStringExtra("iconSmall"), "drawable",
                context.getPackageName());

        Notification notification = new Notification.Builder(context)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setSmallIcon(icon)
                .setContentIntent(pendingIntent)
                .build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(requestCode, notification);
    }
}
