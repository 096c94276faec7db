package at.mdroid.reminder

import android.app.*
import android.content.Intent
import android.os.Bundle
import android.view.*
import android.widget.*
import at.mdroid.reminder.models.ReminderEntity
import at.mdroid.reminder.models.Repeating
import at.mdroid.reminder.models.Repeating.*
import at.mdroid.reminder.utils.ReminderUtils
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.Calendar.*

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class CreateReminderActivityTest : MainScreenTestBase() {
    private val tomorrow = getInstance().apply { add(DATE, 1); set(HOUR_OF_DAY, 9); set(MINUTE, 30); set(SECOND, 0) }

    private fun startController(intent: Intent = Intent(app, CreateReminderActivity::class.java), options: Bundle? = null) =
        Robolectric.buildActivity(CreateReminderActivity::class.java, intent, options).setup().also { settle() }
    private fun start(intent: Intent = Intent(app, CreateReminderActivity::class.java), options: Bundle? = null) =
        startController(intent, options).get()

    /** Clicks a view the user can see. */
    private fun Activity.tap(id: Int) {
        assertTrue(resources.getResourceEntryName(id), findViewById<View>(id).isShown)
        findViewById<View>(id).performClick()
        settle()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun Activity.title() = findViewById<EditText>(R.id.edit_text_title).text.toString()

    private fun Activity.pick(c: Calendar) {
        tap(R.id.text_date)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run { updateDate(c[YEAR], c[MONTH], c[DAY_OF_MONTH]); getButton(Dialog.BUTTON_POSITIVE).performClick() }
        tap(R.id.text_time)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run { updateTime(c[HOUR_OF_DAY], c[MINUTE]); getButton(Dialog.BUTTON_POSITIVE).performClick() }
    }

    private fun Activity.weekdays(vararg names: String) = findViewById<ViewGroup>(R.id.ui_weekdays_picker).let { p ->
        (0 until p.childCount).map { p.getChildAt(it) as CheckBox }.filter { it.text in names }.forEach { it.performClick() }
    }

    private fun byTitle(title: String) = all().singleOrNull { it.title == title }

    @Test
    fun createsAReminderFromTheList() {
        val main = startMain()
        main.get().findViewById<View>(R.id.button_add_reminder).performClick()
        val started = shadowOf(main.get()).nextStartedActivityForResult
        assertEquals(CreateReminderActivity::class.java.name, started.intent.component!!.className)
        assertNotNull(started.options)  // the shared-element transition
        main.pause().stop()
        val controller = startController(started.intent, started.options)
        val create = controller.get()
        assertNotNull(create.window.sharedElementEnterTransition)

        create.type(R.id.edit_text_title, "  Dentist  ")
        create.pick(tomorrow)
        controller.pause().stop().restart().start().resume()  // away to another app and back
        settle()
        create.tap(R.id.create_reminder_add_button)
        assertTrue(create.isFinishing)
        assertEquals(300, shadowOf(create).resultCode)
        waitUntil { byTitle("Dentist") != null }
        val stored = byTitle("Dentist")!!
        assertEquals(tomorrow.timeInMillis / 1000, stored.calendar.timeInMillis / 1000)
        assertEquals(NEVER, stored.repeating)
        assertTrue(stored.id in alarmIds())

        shadowOf(main.get()).receiveResult(started.intent, 300, null)
        main.restart().resume()
        waitUntil { rows(main.get()) == listOf("Upcoming", "Dentist") }
    }

    @Test
    fun storesEveryRepeatingKind() {
        fun days(n: String): Activity.() -> Unit = { tap(R.id.radio_custom_days); type(R.id.edit_custom_days, n) }
        fun hours(n: String): Activity.() -> Unit = { tap(R.id.radio_custom_hours); type(R.id.edit_custom_hours, n) }
        fun tapOn(id: Int): Activity.() -> Unit = { tap(id) }
        // stored: repeating, day count, hour count, weekdays, until attended
        fun e(r: Repeating, d: Int = 0, h: Int = 0, w: List<Int> = listOf(), u: Boolean = false) = listOf(r, d, h, w, u)
        val cases = listOf("daily" to (tapOn(R.id.radio_daily) to e(DAILY)), "weekly" to (tapOn(R.id.radio_weekly) to e(WEEKLY)),
            "monthly" to (tapOn(R.id.radio_monthly) to e(MONTHLY)), "quarterly" to (tapOn(R.id.radio_quarterly) to e(QUARTERLY)),
            "six monthly" to (tapOn(R.id.radio_six_monthly) to e(SIX_MONTHLY)), "annually" to (tapOn(R.id.radio_annually) to e(ANNUALLY)),
            "3 days" to (days("3") to e(CUSTOM_DAYS, d = 3)), "1 day" to (days("1") to e(DAILY)),
            "7 days" to (days("7") to e(WEEKLY)), "365 days" to (days("365") to e(ANNUALLY)),
            // clicking a weekday alone switches to the weekday option
            "weekdays" to ({ a: Activity -> a.weekdays("Mon", "Fri") } to e(DAY_CHOOSER, w = listOf(MONDAY, FRIDAY))),
            "5 hours" to (hours("5") to e(CUSTOM_HOURS, h = 5)), "24 hours" to (hours("24") to e(DAILY)),
            "until attended" to (tapOn(R.id.check_remind_until_attended) to e(NEVER, u = true)))

        for ((title, case) in cases) {
            val activity = start()
            activity.type(R.id.edit_text_title, title)
            activity.pick(tomorrow)
            activity.tap(R.id.img_expand)
            case.first(activity)
            activity.tap(R.id.create_reminder_add_button)
            waitUntil { byTitle(title) != null }
            val r = byTitle(title)!!
            assertEquals(title, case.second, listOf(r.repeating, r.customRepeatingDays, r.customRepeatingHours, r.chosenRepeatingDays, r.remindUntilAttended))
            assertTrue(title, activity.isFinishing && r.id in alarmIds())
        }
    }

    @Test
    fun errorsKeepTheReminderFromBeingStored() {
        val activity = start()
        activity.type(R.id.edit_text_title, "   ")
        activity.pick((tomorrow.clone() as Calendar).apply { add(DATE, -2) })
        activity.tap(R.id.create_reminder_add_button)
        assertTrue(activity.shows(R.id.error_title) && activity.shows(R.id.error_date))
        activity.type(R.id.edit_text_title, "Dentist")
        activity.pick(tomorrow)
        assertFalse(activity.shows(R.id.error_title) || activity.shows(R.id.error_date))

        activity.tap(R.id.img_expand)
        for ((radio, error) in listOf(R.id.radio_custom_days to R.id.error_days,
                R.id.radio_day_chooser to R.id.error_weekdays, R.id.radio_custom_hours to R.id.error_hours)) {
            activity.tap(radio)
            activity.tap(R.id.create_reminder_add_button)
            assertTrue(activity.shows(error))
        }
        assertFalse(activity.isFinishing)
        assertTrue(all().isEmpty() && alarmIds().isEmpty())
    }

    @Test
    fun editsAndDeletesAStoredReminder() {
        store(ReminderEntity(500, "Dentist", tomorrow, CUSTOM_DAYS, 3, emptyList(), 0, false, true))
        val edit = Intent(app, CreateReminderActivity::class.java).putExtra("EXTRA_REMINDER_ID", 500)
        val activity = start(edit)
        waitUntil { activity.title() == "Dentist" }
        assertEquals("Edit reminder", activity.getTitle())
        assertEquals(listOf(ReminderUtils.formatDate(activity, tomorrow), ReminderUtils.formatTime(activity, 9, 30)),
            listOf(R.id.text_date, R.id.text_time).map { activity.findViewById<TextView>(it).text.toString() })
        assertTrue(activity.findViewById<RadioButton>(R.id.radio_custom_days).isChecked)
        assertEquals("3", activity.findViewById<EditText>(R.id.edit_custom_days).text.toString())
        assertTrue(activity.findViewById<CheckBox>(R.id.check_remind_until_attended).isChecked)

        activity.type(R.id.edit_text_title, "Dentist at 10")
        activity.type(R.id.edit_custom_days, "5")
        activity.tap(R.id.create_reminder_save_button)
        waitUntil { stored(500)?.title == "Dentist at 10" }
        assertEquals(listOf(5), all().map { it.customRepeatingDays })
        assertTrue(activity.isFinishing && 500 in alarmIds())

        val again = start(edit)
        waitUntil { again.title() == "Dentist at 10" }
        again.tap(R.id.create_reminder_delete)
        shownDialog("Delete reminder").press(Dialog.BUTTON_POSITIVE)
        waitUntil { stored(500) == null }
        assertTrue(500 !in alarmIds() && again.isFinishing)
    }
}
