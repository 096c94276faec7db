/*
 * Deletes from the reminder database the single reminder whose id arrives in the work input under
 * REMINDER_ID.
 */
package at.mdroid.reminder.workManager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import at.mdroid.reminder.database.ReminderDatabase

class DeleteWorker(appContext: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(appContext, workerParameters) {

    private val context = appContext

    companion object {
        const val REMINDER_ID = "REMINDER_ID"
    }

    override suspend fun doWork(): Result {
        // A missing key yields 0, so deleteById is then called with id 0.
        val reminderId = inputData.getInt(REMINDER_ID, 0)
        ReminderDatabase.getDatabase(context.applicationContext)
            .reminderDao().deleteById(reminderId)
        return Result.success()
    }
}
