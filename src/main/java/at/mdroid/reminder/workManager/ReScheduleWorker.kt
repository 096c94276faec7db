/*
 * Takes a reminder serialized as JSON in the work input, moves its calendar forward by exactly one
 * repeat period, schedules an alarm for the new time and stores the changed reminder. Each branch
 * adds a single period, no matter how far in the past the time lies. The database update runs
 * after the when block for every repeat code, including those that scheduled nothing.
 */
package at.mdroid.reminder.workManager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import at.mdroid.reminder.database.ReminderDatabase
import at.mdroid.reminder.models.Reminder
import at.mdroid.reminder.utils.AlarmScheduler
import at.mdroid.reminder.utils.ReminderMapper
import com.google.gson.Gson
import java.util.Calendar

class ReScheduleWorker(appContext: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(appContext, workerParameters) {

    private val context = appContext
    /**
     * This Gson instance parses REMINDER_AS_STRING back into a Reminder.
     */
    private val gson = Gson()

    companion object {
        const val REMINDER_AS_STRING = "REMINDER_AS_STRING"
    }

    override suspend fun doWork(): Result {
        val reminderString = inputData.getString(
            REMINDER_AS_STRING
        )
        // The input must hold the JSON of a Reminder under REMINDER_AS_STRING; Gson fills its
        // fields, calendar included, from that text.
        val reminder = gson.fromJson(reminderString, Reminder::class.java)
        rescheduleReminder(context, reminder)
        return Result.success()
    }

    private suspend fun rescheduleReminder(
        context: Context,
        reminder: Reminder
    ) {
        // repeating is stored as an int code
        when (reminder.repeating) {
            Reminder.REPEAT_DAILY -> {
                // Calendar.add carries into month and year, so adding a day to Dec 31 gives Jan 1.
                reminder.calendar.add(Calendar.DAY_OF_MONTH, 1)
                AlarmScheduler.scheduleAlarm(context, reminder)
            }

            Reminder.REPEAT_WEEKLY -> {
                reminder.calendar.add(Calendar.WEEK_OF_YEAR, 1)
                AlarmScheduler.scheduleAlarm(context, reminder)
            }

            Reminder.REPEAT_MONTHLY -> {
                // Month adds clamp the day, so Jan 31 plus one month becomes the last day of
                // February.
                reminder.calendar.add(Calendar.MONTH, 1)
                AlarmScheduler.scheduleAlarm(context, reminder)
            }

            Reminder.REPEAT_QUARTERLY -> {
                reminder.calendar.add(Calendar.MONTH, 3)
                AlarmScheduler.scheduleAlarm(context, reminder)
            }

            Reminder.REPEAT_SIX_MONTHLY -> {
                reminder.calendar.add(Calendar.MONTH, 6)
                AlarmScheduler.scheduleAlarm(context, reminder)
            }

            Reminder.REPEAT_ANNUALLY -> {
                reminder.calendar.add(Calendar.YEAR, 1)
                AlarmScheduler.scheduleAlarm(context, reminder)
            }

            Reminder.REPEAT_CUSTOM_DAYS -> {
                // An interval of 0 or less skips both the shift and the alarm, though the update
                // below still runs.
                if (reminder.customRepeatingDays > 0) {
                    reminder.calendar.add(Calendar.DAY_OF_MONTH, reminder.customRepeatingDays)
                    AlarmScheduler.scheduleAlarm(context, reminder)
                }
            }

            Reminder.REPEAT_DAY_CHOOSER -> {
                if (!reminder.chosenRepeatingDays.isNullOrEmpty()) {
                    // A day is added before each check, so the current weekday never matches at
                    // once: a Monday with only Monday chosen ends on the next Monday after 7
                    // steps.
                    for (i in 1..7) {
                        reminder.calendar.add(Calendar.DAY_OF_MONTH, 1)
                        if (reminder.chosenRepeatingDays.contains(reminder.calendar[Calendar.DAY_OF_WEEK])) break
                    }

                    AlarmScheduler.scheduleAlarm(context, reminder)
                }
            }

            Reminder.REPEAT_CUSTOM_HOURS -> {
                if (reminder.customRepeatingHours > 0) {
                    reminder.calendar.add(Calendar.HOUR_OF_DAY, reminder.customRepeatingHours)
                    AlarmScheduler.scheduleAlarm(context, reminder)
                }
            }
        }
        // This persists the shifted time so the stored reminder matches the alarm; repeat codes
        // not listed leave the calendar unchanged, and it is saved as it is.
        ReminderDatabase.getDatabase(context.applicationContext).reminderDao()
            .update(ReminderMapper.toEntity(reminder))
    }
}
