package at.mdroid.reminder.broadcastReceivers

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import at.mdroid.reminder.R
import at.mdroid.reminder.database.ReminderDatabase
import at.mdroid.reminder.models.Reminder
import at.mdroid.reminder.models.ReminderEntity
import at.mdroid.reminder.models.Repeating
import at.mdroid.reminder.utils.AlarmScheduler
import at.mdroid.reminder.utils.ReminderMapper
import com.google.gson.Gson
import java.util.Calendar
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

/** A device as a user who granted notifications and exact alarms has it, right after the app's process started. */
fun startApp(): Application {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    ShadowAlarmManager.setCanScheduleExactAlarms(true)
    ReminderDatabase.setInstance(null)
    // As MainActivity.onCreate creates it.
    NotificationManagerCompat.from(app).createNotificationChannel(
        NotificationChannelCompat.Builder("Reminders", NotificationManagerCompat.IMPORTANCE_HIGH)
            .setName(app.getString(R.string.notification_channel_name)).build())
    // The system creates the manifest's InitializationProvider at process start, Robolectric does not;
    // WorkManager's and androidx.startup's singletons outlive a test, so they are cleared first.
    for ((cls, name) in listOf(WorkManagerImpl::class.java to "sDefaultInstance",
            WorkManagerImpl::class.java to "sDelegatedInstance", AppInitializer::class.java to "sInstance"))
        cls.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    Robolectric.setupContentProvider(InitializationProvider::class.java, "at.mdroid.reminder.androidx-startup")
    return app
}

fun calendarIn(field: Int, amount: Int): Calendar =
    Calendar.getInstance().apply { add(field, amount); set(Calendar.MILLISECOND, 0) }

fun entity(id: Int, time: Calendar, repeating: Repeating, untilAttended: Boolean = false, days: Int = 0, hours: Int = 0,
           weekdays: List<Int> = emptyList()) = ReminderEntity(id, "Reminder $id", time, repeating, days, weekdays, hours, false, untilAttended)

fun store(vararg entities: ReminderEntity) = runBlocking {
    ReminderDatabase.getDatabase(RuntimeEnvironment.getApplication()).reminderDao().insertAll(entities.toList())
}

fun stored(id: Int) = runBlocking { ReminderDatabase.getDatabase(RuntimeEnvironment.getApplication()).reminderDao().getById(id) }

/** Saves the reminder and sets its alarm, as the app does for a saved reminder. */
fun storeAndSchedule(entity: ReminderEntity) {
    store(entity)
    AlarmScheduler.scheduleAlarm(RuntimeEnvironment.getApplication(), ReminderMapper.toReminderFromEntity(stored(entity.id)!!))
}

fun alarmManager() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java))

/** The alarm AlarmScheduler set for this id (its request code), if any. */
fun alarm(id: Int): ShadowAlarmManager.ScheduledAlarm? = alarmManager().scheduledAlarms.firstOrNull {
    shadowOf(it.operation).requestCode == id && shadowOf(it.operation).savedIntent.component?.className == AlarmReceiver::class.java.name
}

fun assertAlarmIn(id: Int, minutes: Int) =
    assertTrue(abs(alarm(id)!!.triggerAtTime - System.currentTimeMillis() - minutes * 60_000L) < 10_000)

fun reminderOf(alarm: ShadowAlarmManager.ScheduledAlarm): Reminder =
    Gson().fromJson(shadowOf(alarm.operation).savedIntent.getStringExtra("EXTRA_REMINDER_AS_STRING"), Reminder::class.java)

/** AlarmManager delivers the alarm of this id. */
fun fire(id: Int) {
    alarmManager().fireAlarm(alarm(id)!!)
    idle()
}

fun send(pendingIntent: PendingIntent) {
    pendingIntent.send()
    idle()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun notification(id: Int): Notification? = shadowOf(
    RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).getNotification(id)

fun Notification.action(title: Int): PendingIntent =
    actions.first { it.title == RuntimeEnvironment.getApplication().getString(title) }.actionIntent

fun intentOf(pendingIntent: PendingIntent): Intent = shadowOf(pendingIntent).savedIntent

/** Waits, with a deadline, for all work of this worker class to finish, idling the main looper meanwhile. */
fun awaitWork(context: Context, worker: Class<*>) {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        idle()
        val infos = WorkManager.getInstance(context).getWorkInfosByTag(worker.name).get()
        if (infos.isNotEmpty() && infos.all { it.state.isFinished }) return
        assertTrue("$worker did not finish: $infos", System.currentTimeMillis() < deadline)
        Thread.sleep(20)
    }
}
