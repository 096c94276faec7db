/*
 * Schedules and cancels AlarmManager broadcasts to AlarmReceiver, with one PendingIntent per
 * reminder id. scheduleAlarm sends the whole reminder as JSON. snooze builds a reminder for now
 * plus an offset and hands it to scheduleAlarm. cancelAlarm rebuilds the PendingIntent from the id
 * alone.
 */
package at.mdroid.reminder.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.AlarmManagerCompat;

import at.mdroid.reminder.broadcastReceivers.AlarmReceiver;
import at.mdroid.reminder.models.Reminder;

import com.google.gson.Gson;

import java.util.Calendar;

public abstract class AlarmScheduler {
    public static void cancelAlarm(Context context, int id) {
        // This matches the scheduled alarm because PendingIntent identity ignores extras and uses
        // only the request code and the target.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, id, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    public static void snooze(Context context, Reminder r, int minutes, boolean absoluteTime) {
        Calendar cal = Calendar.getInstance();
        // When absoluteTime is false, the same number is added as hours, so 2 gives an alarm two
        // hours from now.
        if (absoluteTime) {
            // Snooze for tiny amount
            cal.add(Calendar.MINUTE, minutes);
        } else {
            // Snooze by hour
            cal.add(Calendar.HOUR_OF_DAY, minutes);
        }
        // The snooze copy uses getSnoozeId as its request code, not r.id.
        scheduleAlarm(context, new Reminder(r.getSnoozeId(), r.title, cal, r.repeating, true));
    }

    // Schedules an alarm for the reminder unless it is disabled
    public static void scheduleAlarm(Context context, Reminder reminder) {
        if (reminder.isDisabled()) return;

        Intent intent = new Intent(context, AlarmReceiver.class);
        // With FLAG_UPDATE_CURRENT below, scheduling the same id again overwrites the earlier
        // alarm's JSON.
        intent.putExtra("EXTRA_REMINDER_AS_STRING", new Gson().toJson(reminder));

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, reminder.id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (am != null) {
            // From Android 12 on, without exact-alarm permission, nothing is scheduled and no
            // error is raised.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
                return;
            } else if (!ReminderPreferences.getInstance().isAlarmClockModeDisabled(context)) {
                try {
                    // If setAlarmClock throws, the exact idle-allowed alarm is used instead.
                    AlarmManagerCompat.setAlarmClock(am, reminder.calendar.getTimeInMillis(), pendingIntent, pendingIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    AlarmManagerCompat.setExactAndAllowWhileIdle(am, AlarmManager.RTC_WAKEUP, reminder.calendar.getTimeInMillis(), pendingIntent);
                }
            } else {
                AlarmManagerCompat.setExactAndAllowWhileIdle(am, AlarmManager.RTC_WAKEUP, reminder.calendar.getTimeInMillis(), pendingIntent);
            }
        }
    }

}
