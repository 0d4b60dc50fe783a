/*
 * Handles local notifications through two SharedPreferences files named in AppActivity. The info
 * file holds numbered records and their highest key, and the state file holds the visible switch.
 * arm packs a NotificationMessage into the intent extras that onReceive reads back when the alarm
 * fires. showNotification builds what those extras describe. After boot, onReceive rebuilds
 * NotificationMessages from the stored records and passes them to arm again.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.dm.cyzz.pushdh.R;

/**
 * The local notifications' alarm receiver: shows the notification the alarm carries when the
 * switch (initNotificationJNI) is on, drops the saved record of one that does not repeat, and
 * re-arms every saved record after the device boots.
 */
public class MsgReceiver extends BroadcastReceiver {

    /**
     * Every alarm intent carries this action. With the same component and request code, a
     * PendingIntent matches an earlier one, so it can be updated or cancelled.
     */
    public static final String ACTION = "org.cocos2dx.lua.MsgReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences infoPrefs = context.getSharedPreferences(AppActivity.NotificationInfoFileName, Context.MODE_PRIVATE);
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Records are ticker#soundID#title#content#startTime#repeatTime#notifiID#isRepeat#key,
            // the three texts Uri-encoded
            int maxID = infoPrefs.getInt(AppActivity.NOTIFICATION_MAX_KEY, 0);
            // A removed key reads as "", and "".split("#") gives one field. The length check below
            // then skips it, so gaps in 1..max are passed over.
            for (int i = 1; i <= maxID; i++) {
                String[] fields = infoPrefs.getString(String.valueOf(i), "").split("#");
                if (fields.length >= 9) {
                    // fields[7] stays text, as isRepeat is compared as a string. fields[8] becomes
                    // preferencesID, so a one-off alarm can later delete its own record.
                    arm(context, new MessageHandler.NotificationMessage(Uri.decode(fields[0]), Integer.parseInt(fields[1]), Uri.decode(fields[2]), Uri.decode(fields[3]),
                            Long.parseLong(fields[4]), Long.parseLong(fields[5]), Integer.parseInt(fields[6]), fields[7], Integer.parseInt(fields[8])));
                }
            }
            // The boot path only re-arms alarms and shows nothing.
            return;
        }
        SharedPreferences statePrefs = context.getSharedPreferences(AppActivity.NotificationStateFileName, Context.MODE_PRIVATE);
        if (statePrefs.getBoolean(AppActivity.NOTIFICATION_VISIBLE_KEY, true)) {
            showNotification(context, intent.getIntExtra("notifiID", 0), intent.getStringExtra("tickerText"),
                    intent.getStringExtra("title"), intent.getStringExtra("content"));
        }
        if (!"true".equals(intent.getStringExtra("isRepeat"))) {
            // Only the exact string "true" marks a repeating alarm. Any other value, null
            // included, deletes the record. commit writes synchronously, so the removal is done
            // before onReceive returns.
            infoPrefs.edit().remove(String.valueOf(intent.getIntExtra("preferencesID", 0))).commit();
        }
    }

    /**
     * Arms the alarm for the notification at its start time, repeating when asked. The
     * PendingIntent is the one cancelNotifiByIDJNI builds: this receiver, ACTION, request code
     * notifiID.
     */
    public static void arm(Context context, MessageHandler.NotificationMessage message) {
        Intent intent = new Intent(context, MsgReceiver.class);
        intent.setAction(ACTION);
        intent.putExtra("notifiID", message.notifiID);
        intent.putExtra("tickerText", message.tickerText);
        intent.putExtra("title", message.title);
        intent.putExtra("content", message.content);
        intent.putExtra("isRepeat", message.isRepeatStr);
        intent.putExtra("preferencesID", message.preferencesID);
        // notifiID is the request code and FLAG_UPDATE_CURRENT is set, so arming the same id again
        // refreshes the extras. AlarmManager replaces an alarm whose PendingIntent matches.
        PendingIntent pi = PendingIntent.getBroadcast(context, message.notifiID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if ("true".equals(message.isRepeatStr)) {
            // RTC_WAKEUP treats triggerTime as wall-clock milliseconds since the epoch and wakes
            // the device. repeatTime is the interval in milliseconds.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, message.triggerTime, message.repeatTime, pi);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, message.triggerTime, pi);
        }
    }

    /**
     * Shows the notification under id; tapping it opens the game.
     */
    public static void showNotification(Context context, int id, String ticker, String title, String content) {
        Intent open = new Intent(context, AppActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is the notification id, so notifications with different ids keep
        // separate PendingIntents.
        PendingIntent pi = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT);
        // setAutoCancel removes the notification when it is tapped, and DEFAULT_SOUND plays the
        // system's default sound.
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_n)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again under the same id replaces the notification shown under that id.
        manager.notify(id, notification);
    }
}
