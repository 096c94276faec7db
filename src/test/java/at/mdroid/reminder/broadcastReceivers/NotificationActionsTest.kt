/*
 * Tests the snooze, custom snooze and delete actions of a reminder's notification, end to end
 * under Robolectric. ring stores, schedules and fires a reminder so that its notification is
 * showing. A test then sends one of the notification's PendingIntents, or opens the activity it
 * targets, and checks the alarms, notifications, toasts and stored rows. In these cases a snooze
 * alarm sits at the reminder id + 1: 2 for 1, 31 for 30, 41 for 40. Work done in the background is
 * awaited through WorkManager tags before the database is read.
 */
package at.mdroid.reminder.broadcastReceivers

import android.app.Notification
import android.content.Intent
import android.widget.EditText
import android.widget.RadioButton
import androidx.work.WorkManager
import at.mdroid.reminder.CustomSnoozeTimeActivity
import at.mdroid.reminder.R
import at.mdroid.reminder.database.ReminderDatabase
import at.mdroid.reminder.models.Repeating
import at.mdroid.reminder.utils.AlarmScheduler
import at.mdroid.reminder.utils.ReminderMapper
import at.mdroid.reminder.utils.ReminderPreferences
import at.mdroid.reminder.workManager.DeleteWorker
import at.mdroid.reminder.workManager.ReScheduleWorker
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NotificationActionsTest {
    private val app = startApp()

    @After
    fun closeDatabase() = ReminderDatabase.setInstance(null)

    /** A stored reminder whose alarm has gone off: its notification is showing. */
    private fun ring(id: Int, repeating: Repeating): Notification {
        storeAndSchedule(entity(id, calendarIn(Calendar.MINUTE, 1), repeating))
        fire(id)
        return notification(id)!!
    }

    @Test
    fun snoozeSetsAlarmAtSnoozeIdAfterSavedDuration() {
        // The snooze duration is in minutes and is read from preferences when the action is sent.
        // A value of 1 yields the singular toast, and the 10 set later yields the plural.
        ReminderPreferences.getInstance().setSnoozeDuration(app, 1)
        val notification = ring(1, Repeating.DAILY)
        // The daily reminder's reschedule is awaited first, so exactly one ReScheduleWorker entry
        // exists when the entries are counted below.
        awaitWork(app, ReScheduleWorker::class.java)
        send(notification.action(R.string.action_snooze))
        assertNull(notification(1))
        assertAlarmIn(2, 1)
        assertEquals("Snoozed for 1 minute", ShadowToast.getTextOfLatestToast())

        // The snoozed alarm shows the plain text, acts on the original id and does not move the reminder again.
        fire(2)
        val snoozed = notification(2)!!
        assertEquals("Tap to open the reminder", snoozed.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(1, intentOf(snoozed.action(R.string.action_delete)).getIntExtra("EXTRA_REMINDER_ID", 0))
        assertEquals(1, intentOf(snoozed.contentIntent).getIntExtra("EXTRA_REMINDER_ID", 0))
        // Still one entry: firing the snoozed alarm enqueued no further reschedule of the
        // reminder.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(ReScheduleWorker::class.java.name).get().size)

        ReminderPreferences.getInstance().setSnoozeDuration(app, 10)
        // Snoozing the snoozed notification again keeps id 2 instead of moving on to 3.
        send(snoozed.action(R.string.action_snooze))
        assertAlarmIn(2, 10)
        assertEquals("Snoozed for 10 minutes", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun customSnoozeByTypedMinutesOrHours() {
        // Each launch below gets a copy of this intent, so every attempt starts from the same
        // extras.
        val intent = intentOf(ring(30, Repeating.NEVER).action(R.string.action_custom_snooze))
        assertEquals(CustomSnoozeTimeActivity::class.java.name, intent.component!!.className)

        fun snooze(amount: String, hours: Boolean): CustomSnoozeTimeActivity {
            // setup takes the activity through create, start and resume, so its views exist before
            // they are filled in.
            val activity = Robolectric.buildActivity(CustomSnoozeTimeActivity::class.java, Intent(intent)).setup().get()
            activity.findViewById<EditText>(R.id.custom_snooze_amount).setText(amount)
            activity.findViewById<RadioButton>(if (hours) R.id.custom_snooze_hours else R.id.custom_snooze_minutes).performClick()
            activity.findViewById<android.view.View>(R.id.custom_snooze_ok).performClick()
            return activity
        }

        // An empty amount keeps the activity open and sets no snooze alarm.
        assertFalse(snooze("", hours = true).isFinishing)
        assertNull(alarm(31))

        // Two hours give an alarm 120 minutes ahead, and the original notification is cleared.
        assertTrue(snooze("2", hours = true).isFinishing)
        assertAlarmIn(31, 120)
        assertNull(notification(30))

        // A second custom snooze reuses id 31 and moves that alarm to 45 minutes ahead.
        assertTrue(snooze("45", hours = false).isFinishing)
        assertAlarmIn(31, 45)
    }

    @Test
    fun deleteCancelsBothAlarmsAndRemovesStoredReminder() {
        val notification = ring(40, Repeating.NEVER)
        val reminder = ReminderMapper.toReminderFromEntity(stored(40)!!)
        AlarmScheduler.snooze(app, reminder, 5, true)
        fire(41)
        // Both alarms pending and both notifications showing.
        AlarmScheduler.scheduleAlarm(app, reminder)
        AlarmScheduler.snooze(app, reminder, 5, true)
        assertTrue(alarm(40) != null && alarm(41) != null && notification(41) != null)
        // A second stored reminder checks that deleting removes only the row of the deleted
        // reminder.
        store(entity(42, calendarIn(Calendar.DATE, 1), Repeating.NEVER))

        // One delete from the notification of reminder 40 clears both the alarm of id 40 and the
        // snooze alarm of id 41, with their notifications.
        send(notification.action(R.string.action_delete))
        assertNull(alarm(40))
        assertNull(alarm(41))
        assertNull(notification(40))
        assertNull(notification(41))
        assertEquals("Reminder deleted", ShadowToast.getTextOfLatestToast())
        // The row is removed by DeleteWorker, so the test waits for that work before reading the
        // database.
        awaitWork(app, DeleteWorker::class.java)
        assertNull(stored(40))
        assertEquals("Reminder 42", stored(42)!!.title)
    }
}
