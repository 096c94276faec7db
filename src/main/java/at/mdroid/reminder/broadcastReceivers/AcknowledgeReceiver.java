/*
 * Handles the acknowledge action of a remind-until-attended notification: it stops the five-minute
 * follow-up alarm, clears both the reminder's notification and the follow-up's, and shows a
 * confirmation toast.
 */
package at.mdroid.reminder.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import at.mdroid.reminder.utils.AlarmScheduler;

public final class AcknowledgeReceiver extends BroadcastReceiver {
   private final void acknowledgeReminder(Context context, int reminderId) {
      // The repeated "until attended" alarm uses the id right after the original one
      int snoozeId = reminderId + 1;
      // Only the follow-up alarm is cancelled; the reminder's own alarm under reminderId stays
      // scheduled.
      AlarmScheduler.cancelAlarm(context, snoozeId);
      NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
      notificationManager.cancel(reminderId);
      notificationManager.cancel(snoozeId);
      Toast.makeText(context, context.getResources().getString(2131886439), Toast.LENGTH_LONG).show();
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // A missing extra reads as 0, which is treated as no reminder and ignored.
      int reminderId = intent.getIntExtra("EXTRA_REMINDER_ID", 0);
      if(reminderId != 0) {
         this.acknowledgeReminder(context, reminderId);
      }

   }
}
