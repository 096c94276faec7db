package app.reminder.list

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import at.mdroid.reminder.database.ReminderDatabase
import at.mdroid.reminder.models.Reminder
import at.mdroid.reminder.models.ReminderEntity
import at.mdroid.reminder.models.Repeating
import at.mdroid.reminder.models.toDisplayModelList
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ReminderListViewModelTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val store = ViewModelStore()
    private val dao get() = ReminderDatabase.getDatabase(app).reminderDao()
    private val zone = TimeZone.getDefault()

    @Before fun setUp() {
        // UTC keeps every day 24 h long, so no clock change shifts the expected times.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        ReminderDatabase.setInstance(null)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    @After fun tearDown() {
        store.clear()
        ReminderDatabase.getInstance()?.close()
        ReminderDatabase.setInstance(null)
        TimeZone.setDefault(zone)
    }

    private inline fun <reified T : ViewModel> viewModel(): T =
        ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory(app)).get(T::class.java)

    private fun <T> await(read: () -> T, ok: (T) -> Boolean): T {
        val deadline = System.currentTimeMillis() + 5_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val value = read()
            if (ok(value)) return value
            if (System.currentTimeMillis() > deadline) fail("still $value")
            Thread.sleep(20)
        }
    }

    private fun stored() = runBlocking { dao.getAll() }

    /** Scheduled alarms as reminder id (the request code) to trigger time. */
    private fun alarms() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .associate { shadowOf(it.operation).requestCode to it.triggerAtTime }

    private fun at(field: Int, amount: Int, vararg more: Int) = Calendar.getInstance().apply {
        add(field, amount)
        for (i in more.indices step 2) add(more[i], more[i + 1])
    }

    private fun entity(id: Int, title: String, calendar: Calendar, repeating: Repeating = Repeating.NEVER,
                       days: Int = 0, chosen: List<Int> = emptyList(), hours: Int = 0) =
        ReminderEntity(id, title, calendar, repeating, days, chosen, hours, false, false)

    @Test
    fun listFollowsDatabaseAndSearchMatchesTitleIgnoringCase() {
        runBlocking {
            dao.insertAll(listOf(entity(1, "Water the plants", at(Calendar.HOUR_OF_DAY, 1)),
                entity(2, "Call water company", at(Calendar.DATE, 2)), entity(3, "Dentist", at(Calendar.DATE, -1))))
        }
        val vm = viewModel<ReminderListViewModel>()
        val ids = { vm.reminders.value?.map { it.id } }
        await(ids) { it == listOf(3, 1, 2) }
        vm.filterReminders("WATER")
        await(ids) { it == listOf(1, 2) }
        // A change in the database keeps the search applied.
        runBlocking { dao.insert(entity(4, "Buy watering can", at(Calendar.DATE, 5))) }
        await(ids) { it == listOf(1, 2, 4) }
        vm.filterReminders("")
        await(ids) { it == listOf(3, 1, 2, 4) }
    }

    @Test
    fun restoreMovesOldSavedRemindersIntoDatabaseAndClearsThem() {
        val prefs = app.getSharedPreferences("SAVED_REMINDERS", Context.MODE_PRIVATE)
        val weekdays = Reminder(7, "Gym", at(Calendar.DATE, 1), Reminder.REPEAT_DAY_CHOOSER, 0, arrayListOf(2, 5), 0, false, true)
        val past = Reminder(8, "Old note", at(Calendar.DATE, -2), Reminder.REPEAT_NEVER, 0, arrayListOf(), 0, true, false)
        prefs.edit().putString("PREFS_REMINDERS_LIST", Gson().toJson(listOf(weekdays, past))).commit()

        viewModel<ReminderListViewModel>().restoreReminders()

        await({ prefs.contains("PREFS_REMINDERS_LIST") }) { !it }
        val rows = await(::stored) { it.size == 2 }
        assertEquals(listOf(8 to Repeating.NEVER, 7 to Repeating.DAY_CHOOSER), rows.map { it.id to it.repeating })
        val gym = rows[1]
        assertEquals(listOf(listOf(2, 5), true, true, weekdays.calendar.timeInMillis / 1000),
            listOf(gym.chosenRepeatingDays, gym.remindUntilAttended, rows[0].disabled, gym.calendar.timeInMillis / 1000))
        assertEquals(mapOf(7 to gym.calendar.timeInMillis), await(::alarms) { it.isNotEmpty() })
    }

    @Test
    fun rescheduleAdvancesOverdueRepeatingRemindersAndSetsAlarms() {
        val monThu = listOf(Calendar.MONDAY, Calendar.THURSDAY)
        // A day that every month has, a couple of days from now; monthly and yearly reminders one period back are due then.
        val soon = at(Calendar.DATE, 2).apply { if (this[Calendar.DAY_OF_MONTH] > 28) add(Calendar.DATE, 4) }
        fun before(field: Int) = (soon.clone() as Calendar).apply { add(field, -1) }
        val all = listOf(
            entity(1, "daily", at(Calendar.DATE, -2, Calendar.HOUR_OF_DAY, -3), Repeating.DAILY),
            entity(2, "weekly", at(Calendar.DATE, -10), Repeating.WEEKLY),
            entity(3, "every 5 days", at(Calendar.DATE, -12, Calendar.HOUR_OF_DAY, -1), Repeating.CUSTOM_DAYS, days = 5),
            entity(4, "every 5 hours", at(Calendar.HOUR_OF_DAY, -12, Calendar.MINUTE, -10), Repeating.CUSTOM_HOURS, hours = 5),
            entity(5, "mon+thu", at(Calendar.DATE, -3), Repeating.DAY_CHOOSER, chosen = monThu),
            entity(6, "monthly", at(Calendar.MONTH, -2, Calendar.HOUR_OF_DAY, -1).apply { set(Calendar.DAY_OF_MONTH, 10) }, Repeating.MONTHLY),
            entity(7, "past once", at(Calendar.DATE, -1)),
            entity(8, "no interval", at(Calendar.DATE, -1), Repeating.CUSTOM_DAYS, days = 0),
            entity(9, "upcoming", at(Calendar.HOUR_OF_DAY, 2)),
            entity(10, "monthly soon", before(Calendar.MONTH), Repeating.MONTHLY),
            entity(11, "yearly soon", before(Calendar.YEAR), Repeating.ANNUALLY))
        val originals = all.associate { it.id to it.calendar.clone() as Calendar }
        runBlocking { dao.insertAll(all) }
        val now = Calendar.getInstance()

        viewModel<ReminderListViewModel>().rescheduleReminders()

        val alarms = await(::alarms) { it.size == 9 }
        val rows = stored().associate { it.id to it.calendar }
        assertEquals((1..6).associateWith { rows[it]!!.timeInMillis } + (9..11).associateWith { rows[it]!!.timeInMillis }, alarms)
        for (id in 7..9) assertEquals(originals[id], rows[id])
        // Each lands on the first time of its own cycle after now.
        fun next(id: Int, field: Int, step: Int, ok: (Calendar) -> Boolean = { true }) = (originals[id]!!.clone() as Calendar)
            .apply { while (!after(now) || !ok(this)) add(field, step) }
        assertEquals(listOf(next(1, Calendar.DATE, 1), next(2, Calendar.DATE, 7), next(3, Calendar.DATE, 5),
            next(4, Calendar.HOUR_OF_DAY, 5), next(5, Calendar.DATE, 1) { it[Calendar.DAY_OF_WEEK] in monThu },
            next(6, Calendar.MONTH, 1), soon, soon), (1..6).map { rows[it] } + (10..11).map { rows[it] })
    }

    @Test
    fun settingsImportSavesAndLoadReadsAllReminders() {
        val vm = viewModel<ReminderListViewModel>()
        vm.saveReminders(listOf(entity(1, "imported daily", at(Calendar.DATE, -1), Repeating.DAILY), entity(2, "once", at(Calendar.DATE, 3))))
        // Saved, the overdue one advanced (as rescheduleReminders does), and both get alarms.
        await(::alarms) { it.keys == setOf(1, 2) }
        val rows = stored()
        assertTrue(rows.all { it.calendar.timeInMillis > System.currentTimeMillis() })
        await({ vm.reminders.value }) { it == rows.toDisplayModelList() }
        // With a search that matches nothing, only loadReminders posts the full list.
        vm.filterReminders("no such title")
        await({ vm.reminders.value }) { it!!.isEmpty() }
        vm.loadReminders()
        assertEquals(rows.toDisplayModelList(), await({ vm.reminders.value }) { it!!.isNotEmpty() })
    }

    @Test
    fun editScreenViewModelAddsLoadsUpdatesAndDeletes() {
        val vm = viewModel<ReminderViewModel>()
        val reminder = entity(5, "Dentist", at(Calendar.DATE, 1), Repeating.WEEKLY)
        vm.addReminder(reminder)
        await({ runBlocking { dao.getById(5) } }) { it == reminder }
        vm.loadReminder(5)
        await({ vm.reminder.value }) { it == reminder }
        vm.updateReminder(reminder.copy(title = "Dentist at 9"))
        await({ runBlocking { dao.getById(5) }?.title }) { it == "Dentist at 9" }
        vm.deleteReminder(5)
        await({ runBlocking { dao.getById(5) } }) { it == null }
    }
}
