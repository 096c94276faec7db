/*
 * Starts a one-time AfterBootWorker with no input data once the device has finished booting;
 * broadcasts with any other action, or with no action, are ignored.
 */
package at.mdroid.reminder.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import at.mdroid.reminder.workManager.AfterBootWorker;

public final class BootReceiver extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      // The null check comes first so equalsIgnoreCase is never called on a missing action.
      if(intent.getAction() != null && intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
         WorkRequest request = (new OneTimeWorkRequest.Builder(AfterBootWorker.class)).build();
         WorkManager.getInstance(context).enqueue(request);
      }

   }
}
