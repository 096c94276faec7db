/*
 * Tests the path from a saved reminder to its alarm and on to the notification the alarm produces,
 * under Robolectric. Each test stores a reminder and sets its alarm through AlarmScheduler, then
 * fires that alarm with the shadow AlarmManager. It then checks the notification, the alarms still
 * pending and the row in the database. The property initializer calls startApp for every test,
 * because JUnit builds a new instance per test method. The @After clears the database singleton,
 * so the next test opens a new instance.
 */
package at.mdroid.reminder.broadcastReceivers

import android.app.AlarmManager
import android.app.Notification
import at.mdroid.reminder.CustomSnoozeTimeActivity
import at.mdroid.reminder.MainActivity
import at.mdroid.reminder.R
import at.mdroid.reminder.database.ReminderDatabase
import at.mdroid.reminder.models.Repeating
import at.mdroid.reminder.utils.AlarmScheduler
import at.mdroid.reminder.utils.ReminderPreferences
import at.mdroid.reminder.workManager.ReScheduleWorker
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AlarmReceiverTest {
    /**
     * This runs before any scheduling call, so the notification channel, the permissions and the
     * WorkManager instance are in place when the receiver runs.
     */
    private val app = startApp()

    @After
    fun closeDatabase() = ReminderDatabase.setInstance(null)

    @Test
    fun savedReminderAlarmIsSetAtItsTimeInEitherMode() {
        // calendarIn zeroes the milliseconds, so the alarm's trigger time can be compared exactly
        // with the stored calendar.
        val time = calendarIn(Calendar.HOUR_OF_DAY, 2)
        storeAndSchedule(entity(5, time, Repeating.NEVER))
        // In the default mode the alarm is an alarm-clock alarm with alarmClockInfo set. Its
        // request code is the reminder id, and its intent carries the reminder as JSON that
        // decodes back to id 5.
        alarm(5)!!.let {
            assertEquals(time.timeInMillis, it.triggerAtTime)
            assertEquals(AlarmManager.RTC_WAKEUP, it.type)
            assertNotNull(it.alarmClockInfo)
            assertEquals(5, reminderOf(it).id)
        }

        // With alarm-clock mode off, the same reminder is scheduled as an exact wake-up alarm that
        // is allowed while idle, with no alarmClockInfo.
        ReminderPreferences.getInstance().setAlarmClockModeDisabled(app, true)
        storeAndSchedule(entity(5, time, Repeating.NEVER))
        alarm(5)!!.let {
            assertEquals(time.timeInMillis, it.triggerAtTime)
            assertEquals(AlarmManager.RTC_WAKEUP, it.type)
            assertNull(it.alarmClockInfo)
            assertTrue(it.allowWhileIdle)
        }

        AlarmScheduler.cancelAlarm(app, 5)
        assertNull(alarm(5))
        // Once exact alarms may not be scheduled, scheduleAlarm leaves no alarm at all for the
        // reminder.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        storeAndSchedule(entity(5, time, Repeating.NEVER))
        assertNull(alarm(5))
    }

    @Test
    fun dailyAlarmShowsNotificationAndMovesOneDayOn() {
        val time = calendarIn(Calendar.MINUTE, 1)
        storeAndSchedule(entity(1, time, Repeating.DAILY))
        // fire also idles the main looper, so the receiver's posted work is done before the
        // notification is read.
        fire(1)

        val notification = notification(1)!!
        assertEquals("Reminders", notification.channelId)
        assertEquals("Reminder 1", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Repeats daily - Tap to open the reminder", notification.extras.getString(Notification.EXTRA_TEXT))
        // A repeating reminder that is not set until attended gets three actions: snooze goes to
        // SnoozeReceiver, custom snooze opens CustomSnoozeTimeActivity, and delete opens the
        // delete dialog in MainActivity with the reminder id.
        assertEquals(listOf("Snooze", "Custom snooze", "Delete"), notification.actions.map { it.title })
        assertEquals(SnoozeReceiver::class.java.name, intentOf(notification.action(R.string.action_snooze)).component!!.className)
        assertEquals(CustomSnoozeTimeActivity::class.java.name,
            intentOf(notification.action(R.string.action_custom_snooze)).component!!.className)
        intentOf(notification.action(R.string.action_delete)).let {
            assertEquals(MainActivity::class.java.name, it.component!!.className)
            assertEquals(MainActivity.ACTION_SHOW_DELETE_DIALOG, it.action)
            assertEquals(1, it.getIntExtra("EXTRA_REMINDER_ID", 0))
        }
        assertEquals(MainActivity.ACTION_SHOW_REMINDER_DIALOG, intentOf(notification.contentIntent).action)

        // The move to the next occurrence happens in ReScheduleWorker, so the stored row and the
        // new alarm are read only after that work finishes.
        awaitWork(app, ReScheduleWorker::class.java)
        // For example, an alarm due a minute from now is expected at the same clock time one
        // calendar day later, both in the database and in AlarmManager.
        val next = (time.clone() as Calendar).apply { add(Calendar.DATE, 1) }
        assertEquals(next.timeInMillis, stored(1)!!.calendar.timeInMillis)
        assertEquals(next.timeInMillis, alarm(1)!!.triggerAtTime)
    }

    @Test
    fun untilAttendedRemindsEveryFiveMinutesUntilAcknowledged() {
        storeAndSchedule(entity(10, calendarIn(Calendar.MINUTE, 1), Repeating.NEVER, untilAttended = true))
        fire(10)
        assertEquals(listOf("Acknowledge", "Delete"), notification(10)!!.actions.map { it.title })
        assertEquals(DeleteReceiver::class.java.name, intentOf(notification(10)!!.action(R.string.action_delete)).component!!.className)
        // The follow-up uses id + 1, here 11, and is due about five minutes from now.
        // assertAlarmIn accepts 10 seconds either way.
        assertAlarmIn(11, 5)

        // The follow-up replaces the first notification and sets the next follow-up under the same id.
        fire(11)
        assertNull(notification(10))
        val followUp = notification(11)!!
        // A reminder that does not repeat has no repeat description, so only the tap hint is
        // shown.
        assertEquals("Tap to open the reminder", followUp.extras.getString(Notification.EXTRA_TEXT))
        assertAlarmIn(11, 5)

        // Acknowledging clears the pending follow-up alarm and its notification, then shows a
        // toast.
        send(followUp.action(R.string.action_acknowledge))
        assertNull(alarm(11))
        assertNull(notification(11))
        assertEquals("Reminder acknowledged", ShadowToast.getTextOfLatestToast())
    }

}
