/*
 * Tests LocalNotificationActivity's scheduling. Each Add call sets one AlarmManager alarm, with
 * arguments in this order: delay in seconds, title, text, drawable name, id and the class to open.
 * When that alarm fires, it posts a notification under the id that opens the named activity.
 * Cancel removes only the alarm for one id. setUp schedules id 1 at 60 s and id 2 at 3600 s, and
 * both tests start from those two alarms.
 */
package com.test.tw.local;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.belleTec.SFActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    SFActivity activity;
    AlarmManager alarms;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SFActivity.class).setup().get();
        alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        LocalNotificationActivity.Add(60, "Energy full", "Come back", "app_icon", 1, "com.belleTec.SFActivity");
        LocalNotificationActivity.Add(3600, "Daily gift", "Open it", "app_icon", 2, "com.belleTec.SFActivity");
    }

    @Test
    public void firedAlarmPostsANotificationThatOpensTheActivity() throws Exception {
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // Entry 0 is taken to be the 60-second alarm with id 1.
        assertEquals(2, scheduled.size());
        long delay = scheduled.get(0).getTriggerAtMs() - System.currentTimeMillis();
        // The delay is divided by 1000.0 and rounded, so milliseconds lost between Add and this
        // line still give 60; for example, 59 987 ms becomes 59.987, which rounds to 60.
        assertEquals(60, Math.round(delay / 1000.0));

        // Firing the PendingIntent only queues delivery. Idling the main looper runs the receiver
        // before the notification is looked up.
        scheduled.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(1);
        assertEquals("Energy full", shadowOf(notification).getContentTitle());
        assertEquals("Come back", shadowOf(notification).getContentText());
        // The icon is given by name; it must resolve through getIdentifier to the drawable named
        // "app_icon" in the app's package.
        assertEquals(activity.getResources().getIdentifier("app_icon", "drawable", activity.getPackageName()),
                notification.getSmallIcon().getResId());
        assertEquals("com.belleTec.SFActivity",
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cancelRemovesOnlyThatAlarm() {
        LocalNotificationActivity.Cancel(1);
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // The remaining alarm's PendingIntent has request code 2, so the id given to Add is the
        // request code, and Cancel(1) leaves id 2 untouched.
        assertEquals(2, shadowOf(scheduled.get(0).operation).getRequestCode());
    }
}
