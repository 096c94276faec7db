/*
 * Runs when a reminder's alarm fires. It decodes the reminder from its JSON extra and posts a
 * notification whose actions lead to the snooze, acknowledge, delete and custom-snooze handlers.
 * It then arranges what happens next. Remind-until-attended reminders schedule a follow-up alarm
 * five minutes later, and each firing of that follow-up schedules the next, so the chain continues
 * until the acknowledge action cancels it. Recurring reminders that are not snoozed pass their
 * JSON to a background worker to be rescheduled.
 */
package at.mdroid.reminder.broadcastReceivers;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import at.mdroid.reminder.CustomSnoozeTimeActivity;
import at.mdroid.reminder.MainActivity;
import at.mdroid.reminder.models.Reminder;
import at.mdroid.reminder.utils.AlarmScheduler;
import at.mdroid.reminder.utils.RepeatingDescriptions;
import at.mdroid.reminder.workManager.ReScheduleWorker;

import com.google.gson.Gson;

import java.util.Calendar;

public final class AlarmReceiver extends BroadcastReceiver {
   private final Gson gson = new Gson();

   private final void dismissNotification(Context context, int notificationId) {
      NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
      notificationManager.cancel(notificationId);
   }

   /**
    * Every PendingIntent uses reminder.id as its request code. They stay distinct because each
    * targets a different component, and the two that open MainActivity differ by action.
    * FLAG_UPDATE_CURRENT makes a later alarm with the same id replace the extras of an earlier
    * matching PendingIntent instead of keeping stale ones.
    */
   private final void showNotification(Context context, Reminder reminder, String reminderAsString) {
      Intent contentIntent = new Intent(context, MainActivity.class);
      contentIntent.setAction("ACTION_SHOW_REMINDER_DIALOG");
      contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // Handlers receive getOriginalId rather than reminder.id, which is the id the notification
      // is posted under. AcknowledgeReceiver and DeleteReceiver derive the follow-up id from this
      // value by adding 1.
      contentIntent.putExtra("EXTRA_REMINDER_ID", reminder.getOriginalId());
      PendingIntent contentPendingIntent = PendingIntent.getActivity(context, reminder.id, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

      Intent snoozeIntent = new Intent(context, SnoozeReceiver.class);
      // SnoozeReceiver rebuilds the reminder from this JSON rather than looking it up by id.
      snoozeIntent.putExtra("EXTRA_REMINDER_AS_STRING", reminderAsString);
      PendingIntent snoozePendingIntent = PendingIntent.getBroadcast(context, reminder.id, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

      Intent acknowledgeIntent = new Intent(context, AcknowledgeReceiver.class);
      acknowledgeIntent.putExtra("EXTRA_REMINDER_ID", reminder.getOriginalId());
      PendingIntent acknowledgePendingIntent = PendingIntent.getBroadcast(context, reminder.id, acknowledgeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

      Intent deleteIntent = new Intent(context, DeleteReceiver.class);
      deleteIntent.putExtra("EXTRA_REMINDER_ID", reminder.getOriginalId());
      PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, reminder.id, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

      Intent customSnoozeIntent = new Intent(context, CustomSnoozeTimeActivity.class);
      // NEW_TASK together with CLEAR_TASK clears any existing task of that activity before the
      // custom snooze screen starts.
      customSnoozeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      customSnoozeIntent.putExtra("EXTRA_REMINDER_AS_STRING", reminderAsString);
      PendingIntent customSnoozePendingIntent = PendingIntent.getActivity(context, reminder.id, customSnoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

      String text = context.getString(2131886369);
      String contentText;
      // Reminders that never repeat, and snoozed ones, show the plain text. The others
      // get "<description> - <text>".
      if(reminder.repeating != Reminder.REPEAT_NEVER && !reminder.isSnoozed()) {
         StringBuilder textBuilder = new StringBuilder();
         textBuilder.append(RepeatingDescriptions.describeRepeating(context, reminder)).append(" - ");
         textBuilder.append(text);
         contentText = textBuilder.toString();
      } else {
         contentText = text;
      }

      NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
      NotificationCompat.Builder builder = (new NotificationCompat.Builder(context, "Reminders")).setSmallIcon(2131230932).setContentTitle(reminder.title).setContentText(contentText).setPriority(NotificationCompat.PRIORITY_MAX).setContentIntent(contentPendingIntent).setAutoCancel(true).setGroup("reminder").setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setDefaults(NotificationCompat.DEFAULT_ALL).setStyle(bigTextStyle.bigText(contentText));
      // Reminders that repeat until attended offer only acknowledge; the others offer snooze and
      // custom snooze. Together with the delete action below, a notification therefore carries at
      // most three actions.
      if(reminder.isRemindUntilAttended()) {
         builder.addAction(2131230897, context.getString(2131886135), acknowledgePendingIntent);
      } else {
         builder.addAction(2131230944, context.getString(2131886141), snoozePendingIntent);
         builder.addAction(2131230944, context.getString(2131886137), customSnoozePendingIntent);
      }

      if(!reminder.isRecurring()) {
         builder.addAction(2131230914, context.getString(2131886138), deletePendingIntent);
      } else {
         // Recurring reminders ask in the app whether to delete them
         Intent deleteDialogIntent = new Intent(context, MainActivity.class);
         deleteDialogIntent.setAction("ACTION_SHOW_DELETE_DIALOG");
         deleteDialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         deleteDialogIntent.putExtra("EXTRA_REMINDER_ID", reminder.getOriginalId());
         PendingIntent deleteDialogPendingIntent = PendingIntent.getActivity(context, reminder.id, deleteDialogIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

         builder.addAction(2131230914, context.getString(2131886138), deleteDialogPendingIntent);
      }

      // On Android 13 and later nothing is posted without the POST_NOTIFICATIONS permission, but
      // the follow-up alarm and the rescheduling in onReceive still run.
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
         NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

         try {
            // Because the notification is posted under reminder.id, a new alarm for the same id
            // replaces the shown notification rather than adding another.
            notificationManager.notify(reminder.id, builder.build());
         } catch (Exception e) {
            // Lights only: the retry leaves out the sound and vibration that may have failed.
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            notificationManager.notify(reminder.id, builder.build());
            // If the lights-only retry also throws, the exception leaves onReceive before the
            // follow-up and reschedule steps run.
            e.printStackTrace();
         }

      }
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String reminderAsString = intent.getStringExtra("EXTRA_REMINDER_AS_STRING");
      // A missing extra, or JSON that parses to null, ends the broadcast with no effect.
      if(reminderAsString != null) {
         Reminder reminder = this.gson.fromJson(reminderAsString, Reminder.class);
         if(reminder != null) {
            if(reminder.isRemindUntilAttended() && reminder.isSnoozed()) {
               // When a follow-up fires, the notification one id below it is cleared. This matches
               // the +1 offset that the acknowledge and delete receivers use, so only the newest
               // notification of the chain stays visible.
               this.dismissNotification(context, reminder.id - 1);
            }

            this.showNotification(context, reminder, reminderAsString);
            if(reminder.isRemindUntilAttended()) {
               // Remind again in five minutes until the reminder is attended
               Calendar calendar = Calendar.getInstance();
               // Example: a firing at 10:00 schedules the follow-up for 10:05. The delay is
               // measured from the moment the broadcast is received, not from the reminder's
               // scheduled time.
               calendar.add(Calendar.MINUTE, 5);
               int snoozeId = reminder.getSnoozeId();
               String title = reminder.title;
               // The follow-up never repeats but does remind until attended, so its own firing
               // takes the branch above again and schedules the next alarm five minutes on.
               Reminder followUpReminder = new Reminder(snoozeId, title, calendar, Reminder.REPEAT_NEVER, true);
               followUpReminder.setRemindUntilAttended(true);
               AlarmScheduler.scheduleAlarm(context, followUpReminder);
            }

            // Snoozed firings skip this step, so the worker receives only firings of the reminder
            // itself, not of its snoozed copies.
            if(reminder.isRecurring() && !reminder.isSnoozed()) {
               OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(ReScheduleWorker.class);
               Data.Builder dataBuilder = new Data.Builder();
               dataBuilder.putString(ReScheduleWorker.REMINDER_AS_STRING, reminderAsString);
               Data data = dataBuilder.build();
               WorkRequest request = requestBuilder.setInputData(data).build();
               WorkManager.getInstance(context).enqueue(request);
            }

         }
      }
   }
}
