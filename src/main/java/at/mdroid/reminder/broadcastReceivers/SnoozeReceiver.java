/*
 * Handles the snooze action. It decodes the reminder from the JSON extra, removes its
 * notification, and has AlarmScheduler schedule it again after the snooze duration from the user's
 * preferences. It then reports that duration in a toast.
 */
package at.mdroid.reminder.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import at.mdroid.reminder.models.Reminder;
import at.mdroid.reminder.utils.AlarmScheduler;
import at.mdroid.reminder.utils.ReminderPreferences;

import com.google.gson.Gson;

public final class SnoozeReceiver extends BroadcastReceiver {
   private final Gson gson = new Gson();

   private final void snoozeReminder(Context context, Reminder reminder) {
      NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
      notificationManager.cancel(reminder.id);
      // The duration is read on every snooze, so a changed preference applies from the next snooze
      // onward.
      int snoozeDuration = ReminderPreferences.getInstance().getSnoozeDuration(context);
      AlarmScheduler.snooze(context, reminder, snoozeDuration, true);
      // The duration is passed twice: once to pick the plural form and once as the format
      // argument.
      Toast.makeText(context, context.getResources().getQuantityString(2131755011, snoozeDuration, snoozeDuration), Toast.LENGTH_LONG).show();
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String reminderAsString = intent.getStringExtra("EXTRA_REMINDER_AS_STRING");
      Reminder reminder = this.gson.fromJson(reminderAsString, Reminder.class);
      this.snoozeReminder(context, reminder);
   }
}
