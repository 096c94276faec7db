/*
 * Reads every stored reminder, moves each repeating reminder whose time has passed forward by the
 * whole periods that ReminderUtils counts plus one more, and schedules an alarm for each reminder
 * that now lies in the future. The entity's Calendar is changed in place, so the database update
 * and the mapped Reminder given to AlarmScheduler both carry the shifted time. Each repeat mode
 * picks its own unit (days, weeks, months, years or hours) and its own ReminderUtils counting
 * helper.
 */
package at.mdroid.reminder.workManager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import at.mdroid.reminder.database.ReminderDatabase
import at.mdroid.reminder.models.Repeating
import at.mdroid.reminder.utils.AlarmScheduler
import at.mdroid.reminder.utils.ReminderMapper
import at.mdroid.reminder.utils.ReminderUtils
import java.util.Calendar

class AfterBootWorker(appContext: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(appContext, workerParameters) {

    private val context = appContext

    override suspend fun doWork(): Result {
        val db = ReminderDatabase.getDatabase(context.applicationContext)
        val dao = db.reminderDao()
        val allReminders = dao.getAll()
        // With no reminders there is nothing to shift or schedule, so the worker finishes at once.
        if (allReminders.isEmpty()) {
            return Result.success()
        }

        val now = Calendar.getInstance()
        var wasPostponed = false

        // check all reminders
        for (entity in allReminders) {
            // Only repeating reminders whose time has already passed are moved; NEVER reminders
            // and future ones keep their stored time.
            if (entity.repeating != Repeating.NEVER && now.after(entity.calendar)) {

                when (entity.repeating) {
                    Repeating.DAILY -> {
                        // One day more than the counted days is added, so a count of 3 moves the
                        // reminder 4 days ahead at the same time of day.
                        val diffDays = ReminderUtils.daysBetween(entity.calendar, now)
                        entity.calendar.add(Calendar.DATE, (1 + diffDays))
                        wasPostponed = true
                    }

                    Repeating.WEEKLY -> {
                        // Integer division gives the whole weeks passed: a count of 10 days gives
                        // 1, so the reminder moves 2 weeks.
                        val diffWeeks = ReminderUtils.daysBetween(entity.calendar, now) / 7
                        entity.calendar.add(Calendar.WEEK_OF_YEAR, (1 + diffWeeks))
                        wasPostponed = true
                    }

                    Repeating.MONTHLY -> {
                        // monthsBetween takes now first here, unlike daysBetween; Calendar.add
                        // clamps the day, so Jan 31 plus one month becomes the last day of
                        // February.
                        val diffMonths = ReminderUtils.monthsBetween(now, entity.calendar)
                        entity.calendar.add(Calendar.MONTH, (1 + diffMonths))
                        wasPostponed = true
                    }

                    Repeating.QUARTERLY -> {
                        // A count of 7 months gives 7 / 3 = 2 quarters, so 3 + 6 = 9 months are
                        // added.
                        val diffQuarters = ReminderUtils.monthsBetween(now, entity.calendar) / 3
                        entity.calendar.add(Calendar.MONTH, 3 + 3 * diffQuarters)
                        wasPostponed = true
                    }

                    Repeating.SIX_MONTHLY -> {
                        val diffHalfYears = ReminderUtils.monthsBetween(now, entity.calendar) / 6
                        entity.calendar.add(Calendar.MONTH, 6 + 6 * diffHalfYears)
                        wasPostponed = true
                    }

                    Repeating.ANNUALLY -> {
                        val diffYears = ReminderUtils.yearsBetween(now, entity.calendar)
                        entity.calendar.add(Calendar.YEAR, 1 + diffYears)
                        wasPostponed = true
                    }

                    Repeating.CUSTOM_DAYS -> {
                        // This guard keeps the division below from dividing by zero, which would
                        // throw ArithmeticException; with 0 the reminder stays in the past and
                        // gets no alarm.
                        if (entity.customRepeatingDays > 0) {
                            val customDaysTotal = entity.customRepeatingDays
                            // Every 5 days with 12 days counted: 12 / 5 = 2, so 5 + 10 = 15 days
                            // are added.
                            val diffCustomDays =
                                ReminderUtils.daysBetween(entity.calendar, now) / customDaysTotal
                            entity.calendar.add(
                                Calendar.DATE,
                                customDaysTotal + diffCustomDays * customDaysTotal
                            )
                            wasPostponed = true
                        }
                    }

                    Repeating.DAY_CHOOSER -> {
                        // This first moves to the day after the counted days, then the loop steps
                        // forward a day at a time until the weekday is one of chosenRepeatingDays.
                        val diffDays = ReminderUtils.daysBetween(entity.calendar, now)
                        entity.calendar.add(Calendar.DATE, 1 + diffDays)

                        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; if no weekday
                        // matches, the loop stops after 7 extra days.
                        for (i in 1..7) {
                            val dayOfWeek = entity.calendar.get(Calendar.DAY_OF_WEEK)
                            if (!entity.chosenRepeatingDays.contains(dayOfWeek)) {
                                entity.calendar.add(Calendar.DATE, 1)
                            } else break
                        }
                        wasPostponed = true
                    }

                    Repeating.CUSTOM_HOURS -> {
                        if (entity.customRepeatingHours > 0) {
                            val customHoursTotal = entity.customRepeatingHours
                            // Every 6 hours with 14 hours counted: 14 / 6 = 2, so 6 + 12 = 18
                            // hours are added.
                            val diffCustomHours =
                                ReminderUtils.hoursBetween(entity.calendar, now) / customHoursTotal
                            entity.calendar.add(
                                Calendar.HOUR_OF_DAY,
                                customHoursTotal + diffCustomHours * customHoursTotal
                            )
                            wasPostponed = true
                        }
                    }

                    else -> {}
                }
            }

            // This writes the moved calendar back so that the stored time matches the alarm
            // scheduled below.
            if (wasPostponed) dao.update(entity)
            // Reminders still in the past, such as non-repeating ones or those with a custom
            // interval of 0, get no alarm.
            if (now.before(entity.calendar)) {
                AlarmScheduler.scheduleAlarm(context, ReminderMapper.toReminderFromEntity(entity))
            }
        }
        return Result.success()
    }
}
