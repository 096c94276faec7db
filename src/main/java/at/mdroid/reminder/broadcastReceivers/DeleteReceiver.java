/*
 * Deletes a reminder from its notification's delete action. It cancels the reminder's alarm and
 * the follow-up alarm one id higher, removes both notifications and shows a toast. Removing the
 * stored reminder is left to a DeleteWorker.
 */
package at.mdroid.reminder.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import at.mdroid.reminder.utils.AlarmScheduler;
import at.mdroid.reminder.workManager.DeleteWorker;

public final class DeleteReceiver extends BroadcastReceiver {
   private final void deleteReminder(Context context, int reminderId) {
      // Example: reminder 7 clears the alarms and notifications for ids 7 and 8.
      int snoozeId = reminderId + 1;
      AlarmScheduler.cancelAlarm(context, reminderId);
      AlarmScheduler.cancelAlarm(context, snoozeId);
      NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
      notificationManager.cancel(reminderId);
      notificationManager.cancel(snoozeId);
      Toast.makeText(context, context.getString(2131886440), Toast.LENGTH_LONG).show();
      // The stored reminder is removed by this background worker, which receives only the id.
      OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(DeleteWorker.class);
      Data.Builder dataBuilder = new Data.Builder();
      dataBuilder.putInt(DeleteWorker.REMINDER_ID, reminderId);
      Data data = dataBuilder.build();
      WorkRequest request = requestBuilder.setInputData(data).build();
      WorkManager.getInstance(context).enqueue(request);
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // Id 0 stands for a missing extra and is skipped.
      int reminderId = intent.getIntExtra("EXTRA_REMINDER_ID", 0);
      if(reminderId != 0) {
         this.deleteReminder(context, reminderId);
      }

   }
}
