/*
 * Tests AlarmService as the app reaches it. enqueueAndRun puts a reminder into an intent as JSON
 * and enqueues it. It then checks that job 1 targets AlarmService and runs onHandleWork directly,
 * because Robolectric only records the job. The test then reads the alarms the service set,
 * through the shared helpers.
 */
package at.mdroid.reminder.services

import android.app.job.JobScheduler
import android.content.Intent
import at.mdroid.reminder.broadcastReceivers.alarm
import at.mdroid.reminder.broadcastReceivers.alarmManager
import at.mdroid.reminder.broadcastReceivers.assertAlarmIn
import at.mdroid.reminder.broadcastReceivers.calendarIn
import at.mdroid.reminder.broadcastReceivers.reminderOf
import at.mdroid.reminder.broadcastReceivers.startApp
import at.mdroid.reminder.database.ReminderDatabase
import at.mdroid.reminder.models.Reminder
import at.mdroid.reminder.utils.AlarmScheduler
import com.google.gson.Gson
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlarmServiceTest {
    private val app = startApp()

    @After
    fun closeDatabase() = ReminderDatabase.setInstance(null)

    /** Enqueues as the app does, then runs the job as the system would: Robolectric only records it. */
    private fun enqueueAndRun(reminder: Reminder) {
        val intent = Intent().putExtra("EXTRA_REMINDER_PARCELABLE_AS_STRING", Gson().toJson(reminder))
        AlarmService.enqueueAlarm(app, intent)
        val job = shadowOf(app.getSystemService(JobScheduler::class.java)).getPendingJob(1)!!
        assertEquals(AlarmService::class.java.name, job.service.className)
        Robolectric.buildService(AlarmService::class.java).create().get().onHandleWork(intent)
    }

    @Test
    fun enqueuedReminderGetsNextOccurrenceAndFollowUp() {
        // The time lies one minute in the past, so the next daily occurrence falls on the next day
        // at the same clock time.
        val time = calendarIn(Calendar.MINUTE, -1)
        val daily = Reminder(50, "Take pills", time, Reminder.REPEAT_DAILY, 0, arrayListOf(), 0, false, true)
        enqueueAndRun(daily)
        assertEquals((time.clone() as Calendar).apply { add(Calendar.DATE, 1) }.timeInMillis, alarm(50)!!.triggerAtTime)
        // The service also sets a follow-up at id + 1, due in five minutes, whose reminder is
        // marked snoozed and remind until attended.
        assertAlarmIn(51, 5)
        assertTrue(reminderOf(alarm(51)!!).let { it.isSnoozed && it.isRemindUntilAttended })

        // A follow-up that fires keeps its id; one that does not repeat sets nothing else.
        val followUp = reminderOf(alarm(51)!!)
        // With alarm 50 cancelled, only the old follow-up remains, so the count below shows what
        // running the follow-up adds.
        AlarmScheduler.cancelAlarm(app, 50)
        enqueueAndRun(followUp)
        assertAlarmIn(51, 5)
        // A single alarm means the run left the follow-up under 51 without adding a second alarm
        // next to it.
        assertEquals(1, alarmManager().scheduledAlarms.size)
    }
}
