/*
 * Checks that a finished boot moves overdue repeating reminders to their next time and sets
 * alarms. The test stores eight repeating reminders, one future one-off and one past one-off, then
 * sends ACTION_BOOT_COMPLETED to the started app and waits for the AfterBootWorker. It expects
 * each reminder's stored time and its alarm's trigger time to be the same value, and expects no
 * alarm for the past one-off.
 */
package at.mdroid.reminder.workManager

import android.content.Intent
import at.mdroid.reminder.broadcastReceivers.alarm
import at.mdroid.reminder.broadcastReceivers.awaitWork
import at.mdroid.reminder.broadcastReceivers.calendarIn
import at.mdroid.reminder.broadcastReceivers.entity
import at.mdroid.reminder.broadcastReceivers.idle
import at.mdroid.reminder.broadcastReceivers.startApp
import at.mdroid.reminder.broadcastReceivers.store
import at.mdroid.reminder.broadcastReceivers.stored
import at.mdroid.reminder.database.ReminderDatabase
import at.mdroid.reminder.models.Repeating
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AfterBootTest {
    private val app = startApp()

    @After
    fun closeDatabase() = ReminderDatabase.setInstance(null)

    /**
     * Calendar.add changes its receiver, so the time is cloned first; the base calendars are
     * reused in the expected map and must stay unchanged.
     */
    private fun plus(time: Calendar, field: Int, amount: Int) = (time.clone() as Calendar).apply { add(field, amount) }

    @Test
    fun afterBootOverdueRepeatingRemindersMoveOnAndFutureAlarmsAreSet() {
        // Each expected value is the first step of the rule that lies after now. Daily from 3 days
        // and 1 hour ago takes 4 days and lands 23 hours ahead. Every-five-days from 12 days ago
        // takes 15 days and lands 3 ahead. Every-three-hours from 7 hours ago takes 9 hours and
        // lands 2 ahead.
        val daily = plus(calendarIn(Calendar.DATE, -3), Calendar.HOUR_OF_DAY, -1)
        val weekly = calendarIn(Calendar.DATE, -10)
        // Two months on from here is the moment of creation, already past when the worker runs, so
        // the expected value is three months on.
        val monthly = calendarIn(Calendar.MONTH, -2)
        val everyFiveDays = calendarIn(Calendar.DATE, -12)
        val everyThreeHours = calendarIn(Calendar.HOUR_OF_DAY, -7)
        val future = calendarIn(Calendar.DATE, 2)
        val chosenDay = calendarIn(Calendar.DATE, -1)
        val inTwoDays = calendarIn(Calendar.DATE, 2)
        // A day that every month has, a couple of days from now; monthly and yearly reminders one period back are due then.
        val soon = plus(inTwoDays, Calendar.DATE, if (inTwoDays[Calendar.DAY_OF_MONTH] > 28) 4 else 0)
        store(entity(1, daily, Repeating.DAILY), entity(2, weekly, Repeating.WEEKLY), entity(3, monthly, Repeating.MONTHLY),
            entity(4, everyFiveDays, Repeating.CUSTOM_DAYS, days = 5), entity(5, everyThreeHours, Repeating.CUSTOM_HOURS, hours = 3),
            entity(6, calendarIn(Calendar.DATE, -1), Repeating.NEVER), entity(7, future, Repeating.NEVER),
            entity(8, chosenDay, Repeating.DAY_CHOOSER, weekdays = listOf(inTwoDays[Calendar.DAY_OF_WEEK])),
            entity(9, plus(soon, Calendar.MONTH, -1), Repeating.MONTHLY), entity(10, plus(soon, Calendar.YEAR, -1), Repeating.ANNUALLY))

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // idle() lets the broadcast be handled before awaitWork waits for the AfterBootWorker, so
        // the store and alarms are read only after it ran.
        idle()
        awaitWork(app, AfterBootWorker::class.java)

        val expected = mapOf(1 to plus(daily, Calendar.DATE, 4), 2 to plus(weekly, Calendar.DATE, 14),
            3 to plus(monthly, Calendar.MONTH, 3), 4 to plus(everyFiveDays, Calendar.DATE, 15),
            5 to plus(everyThreeHours, Calendar.HOUR_OF_DAY, 9), 7 to future,
            8 to plus(chosenDay, Calendar.DATE, 3), 9 to soon, 10 to soon)
        for ((id, time) in expected) {
            assertEquals("reminder $id", time.timeInMillis, stored(id)!!.calendar.timeInMillis)
            assertEquals("alarm $id", time.timeInMillis, alarm(id)!!.triggerAtTime)
        }
        // A past reminder that does not repeat keeps its time and gets no alarm.
        assertNull(alarm(6))
    }
}
