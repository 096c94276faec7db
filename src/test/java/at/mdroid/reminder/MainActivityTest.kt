/*
 * Robolectric tests of the main reminder list. The shared base class also supplies helpers to the
 * dialog and create-screen tests. Each test runs between two calls of resetApp, stores
 * ReminderEntity rows through the Room DAO, starts MainActivity with startMain, and then polls
 * with waitUntil until the list rows, scheduled alarms or stored rows reach the expected state.
 * Alarms are identified by the request codes of their PendingIntents and notifications by their
 * ids, so both compare directly with reminder ids. Row helpers see only the child views the
 * RecyclerView has laid out.
 */
package at.mdroid.reminder

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.*
import android.content.*
import android.os.Looper
import android.view.*
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper.START
import androidx.recyclerview.widget.RecyclerView
import at.mdroid.reminder.database.ReminderDatabase
import at.mdroid.reminder.models.*
import at.mdroid.reminder.recyclerView.SwipeToDeleteCallback
import at.mdroid.reminder.utils.*
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import java.util.Calendar
import java.util.Calendar.*

/** Helpers of MainActivityTest, ReminderDialogTest and CreateReminderActivityTest. */
abstract class MainScreenTestBase {
    // Resetting before and after keeps the static database instance, theme and view-model factory
    // of one test out of the next, whichever class that test belongs to.
    @Before fun resetBefore() = resetApp()
    @After fun resetAfter() = resetApp()

    val app: Application get() = RuntimeEnvironment.getApplication()
    // Calls getDatabase every time, so once resetApp has cleared the singleton it reaches the
    // instance the app itself uses in this test.
    fun dao() = ReminderDatabase.getDatabase(app).reminderDao()

    /** Each test: a fresh database and theme, as a user who allowed notifications and exact alarms. */
    fun resetApp() {
        // Closing first releases the previous test's database, while clearing alone would only
        // drop the reference.
        ReminderDatabase.getInstance()?.close()
        ReminderDatabase.setInstance(null)
        // lifecycle 2.3 keeps the first test's Application in a static factory (a device has only one)
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        AppTheme.selectedTheme = null
        AppTheme.previousTheme = null
        // With both permissions in place MainActivity shows no permission dialog, which
        // opensWithTodayUpcomingAndPastGroups checks.
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    /** Room works on background threads: idles the main looper until [done], at most 5 s. */
    fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        // idle() runs the queued main-thread work and let drops its result before done() is
        // tested, so even a condition that is already true costs one idle pass. The 10 ms sleep
        // lets Room's background threads progress, and after 5000 ms the loop fails with an
        // AssertionError.
        while (!shadowOf(Looper.getMainLooper()).idle().let { done() }) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("not met in time")
            Thread.sleep(10)
        }
    }
    // For steps with nothing to poll: five idle passes with 20 ms sleeps, about 100 ms in all.
    fun settle() = repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    // Every time gets one extra minute. So at(MINUTE, 0) lies a minute ahead and still counts as
    // today, and at(DATE, 1) is tomorrow at one minute past the current time.
    fun at(field: Int, amount: Int): Calendar = getInstance().apply { add(field, amount); add(MINUTE, 1) }
    // The constructor takes disabled before untilAttended, the reverse of this helper's parameter
    // order. The other fields are always 0, empty and 0.
    fun entity(id: Int, title: String, time: Calendar, repeating: Repeating = Repeating.NEVER, untilAttended: Boolean = false, disabled: Boolean = false) =
        ReminderEntity(id, title, time, repeating, 0, emptyList(), 0, disabled, untilAttended)
    // runBlocking turns the suspend DAO calls into plain blocking calls for test code.
    fun store(vararg r: ReminderEntity) = runBlocking { dao().insertAll(r.toList()) }
    fun stored(id: Int) = runBlocking { dao().getById(id) }
    fun all() = runBlocking { dao().getAll() }

    fun alarms() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
    // Snooze follow-ups appear here as the reminder id plus one, as the dialog tests expect with
    // 301 for reminder 300.
    fun alarmIds() = alarms().map { shadowOf(it.operation).requestCode }
    // Posts a minimal notification on the "Reminders" channel for each id, so a test can check
    // that the app cancels them.
    fun notify(vararg ids: Int) = ids.forEach { NotificationManagerCompat.from(app).notify(it,
        Notification.Builder(app, "Reminders").setSmallIcon(R.drawable.ic_notification).build()) }
    fun notificationIds() = shadowOf(app.getSystemService(NotificationManager::class.java)).activeNotifications.map { it.id }

    // Walks depth-first, so texts come in layout order. Hidden TextViews are skipped, and buttons
    // count because they are TextViews.
    fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else if (v is TextView && v.isShown) listOf(v.text.toString()) else emptyList()
    // lastOrNull picks the most recently shown match when an older dialog with the same title is
    // still open.
    fun shownDialog(title: String): Dialog? = ShadowDialog.getShownDialogs()
        .lastOrNull { it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() == title }
    // Fails with a cast exception when no dialog was found. The settle afterwards lets the click's
    // follow-up work run.
    fun Dialog?.press(button: Int) { (this as androidx.appcompat.app.AlertDialog).getButton(button).performClick(); settle() }

    // setup() takes the activity through create, start and resume before settle idles the looper.
    fun startMain(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { settle() }
    fun list(a: Activity): RecyclerView = a.findViewById(R.id.reminder_list)
    // Only attached children are returned, which is why the test class asks for a 2000dp tall
    // screen that fits every row.
    fun rowViews(a: Activity) = list(a).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
    /** Header texts and card titles, in the order shown. */
    fun rows(a: Activity) = rowViews(a).map { (it.findViewById(R.id.card_title) ?: it as TextView).text.toString() }
    // Throws NoSuchElementException when no laid-out card has that title.
    fun card(a: Activity, title: String) = rowViews(a).first { it.findViewById<TextView>(R.id.card_title)?.text?.toString() == title } as ViewGroup
    // The options menu is read from the AppCompat action bar toolbar.
    fun menu(a: Activity) = a.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class MainActivityTest : MainScreenTestBase() {
    @Test
    fun opensWithTodayUpcomingAndPastGroups() {
        // Reminder 1 is due a minute from now, 2 tomorrow, 3 in three days and 4 two days ago.
        // That gives one card under Today, two under Upcoming and one under Past.
        store(entity(1, "Water the plants", at(MINUTE, 0), Repeating.DAILY, untilAttended = true), entity(2, "Dentist", at(DATE, 1)),
            entity(3, "Holiday", at(DATE, 3), Repeating.WEEKLY), entity(4, "Call Anna", at(DATE, -2)))
        val activity = startMain().get()
        waitUntil { rows(activity) == listOf("Today", "Water the plants", "Upcoming", "Dentist", "Holiday", "Past", "Call Anna") }
        assertTrue(texts(card(activity, "Water the plants")).containsAll(listOf("Daily", "Until attended")))
        assertTrue("tomorrow" in texts(card(activity, "Dentist")))
        assertTrue(texts(card(activity, "Holiday")).let { "Weekly" in it && "in 3 days" in it && "Until attended" !in it })
        // The "Reminders" channel must exist once the screen has started.
        assertEquals("Reminders", NotificationManagerCompat.from(app).getNotificationChannel("Reminders")!!.name)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })  // all permissions granted
    }

    @Test
    fun startMovesOldRemindersIntoTheDatabaseAndAdvancesOverdueOnes() {
        // Writes a reminder in the older preferences format, which the start-up migration reads.
        app.getSharedPreferences("SAVED_REMINDERS", 0).edit().putString("PREFS_REMINDERS_LIST",
            Gson().toJson(listOf(Reminder(10, "Old one", at(DATE, 2), Reminder.REPEAT_NEVER, false)))).commit()
        // Both reminders were due 30 hours ago, and only the daily one can move forward.
        store(entity(20, "Overdue daily", at(HOUR_OF_DAY, -30), Repeating.DAILY), entity(30, "Overdue once", at(HOUR_OF_DAY, -30)))
        val activity = startMain().get()
        // Reminder 30 is past and does not repeat, so the alarm list must hold exactly the
        // migrated 10 and the advanced 20.
        waitUntil { stored(10) != null && stored(20)!!.calendar.after(getInstance()) && alarmIds().sorted() == listOf(10, 20) }
        // After migration the old preferences list is gone.
        assertNull(ReminderPreferences.getInstance().loadReminders(activity))
    }

    @Test
    fun permissionDialogsShowWhileNotGranted() {
        // Both permissions are refused. The exact-alarm dialog is checked first, and only after
        // exact alarms are allowed and the activity resumes does the notification dialog show.
        shadowOf(app).denyPermissions(POST_NOTIFICATIONS)
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        val controller = startMain()
        assertNotNull(shownDialog("Reminders cannot be set"))
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        controller.pause().resume()
        assertNull(shownDialog("Reminders cannot be set"))
        assertNotNull(shownDialog("Notifications will not work"))
    }

    @Test
    fun searchNarrowsTheListByTitle() {
        store(entity(1, "Dentist", at(DATE, 1)), entity(2, "Dinner", at(DATE, 2)), entity(3, "Call Anna", at(DATE, -1)))
        val activity = startMain().get()
        waitUntil { rows(activity).size == 5 }
        val search = menu(activity).findItem(R.id.action_search).actionView as SearchView
        // Matching ignores case: "dIN" matches Dinner but not Dentist, and the emptied Past group
        // disappears together with its header.
        search.setQuery("dIN", false)
        waitUntil { rows(activity) == listOf("Upcoming", "Dinner") }
        search.setQuery("", false)
        // An empty query brings back all five rows: Upcoming with its two cards and Past with one.
        waitUntil { rows(activity).size == 5 }
    }

    @Test
    fun tapOpensTheEditScreen() {
        store(entity(7, "Dentist", at(DATE, 1)))
        val activity = startMain().get()
        waitUntil { rows(activity).size == 2 }
        // A tap starts CreateReminderActivity with the reminder's id as an extra.
        card(activity, "Dentist").performClick()
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(CreateReminderActivity::class.java.name, 7), listOf(edit.component!!.className, edit.getIntExtra("EXTRA_REMINDER_ID", 0)))
    }

    @Test
    fun longPressDisablesAndEnablesAReminder() {
        store(entity(40, "Dentist", at(DATE, 1)), entity(50, "Past", at(DATE, -1), disabled = true))
        val activity = startMain().get()
        waitUntil { rows(activity).size == 4 && 40 in alarmIds() }
        // Adds a follow-up alarm for 40, and notifications 40 and 41 are then posted, so disabling
        // has an extra alarm and notifications to clear.
        AlarmScheduler.snooze(app, Reminder(40, "Dentist", at(DATE, 1), 1, false), 5, true)
        notify(40, 41)
        // The first child's alpha is below 1 while the card is shown as disabled.
        val faded = { card(activity, "Dentist").getChildAt(0).alpha < 1f }  // the disabled card

        card(activity, "Dentist").performLongClick()
        waitUntil { stored(40)!!.disabled && faded() }
        // Disabling cancels every alarm of reminder 40, the follow-up included, and both
        // notifications.
        assertTrue(alarmIds().isEmpty() && notificationIds().isEmpty())
        card(activity, "Dentist").performLongClick()
        waitUntil { !stored(40)!!.disabled && !faded() }
        // Enabling schedules the reminder's own alarm again, but not the follow-up.
        assertEquals(listOf(40), alarmIds())
        card(activity, "Past").performLongClick()  // enabled, but its time is gone: no alarm
        waitUntil { !stored(50)!!.disabled }
        assertEquals(listOf(40), alarmIds())
    }

    @Test
    fun swipeDeletesUnlessTurnedOff() {
        store(entity(60, "Dentist", at(DATE, 1)), entity(70, "Dinner", at(DATE, 2)))
        val activity = startMain().get()
        waitUntil { rows(activity).size == 3 && 60 in alarmIds() }
        val rv = list(activity)
        val swipe = SwipeToDeleteCallback(activity)
        val header = rv.getChildViewHolder(rv.getChildAt(0))
        // Headers get no movement flags, so they cannot be swiped.
        assertEquals(0, swipe.getMovementFlags(rv, header))
        // A swipe reported for the header and one for NO_POSITION must both leave the two
        // reminders in place.
        swipe.onSwiped(header, START)
        activity.onReminderSwiped(RecyclerView.NO_POSITION)
        settle()
        assertEquals(2, all().size)

        val dentist = rv.getChildViewHolder(card(activity, "Dentist"))
        assertNotEquals(0, swipe.getMovementFlags(rv, dentist))
        // Swiping a card deletes its row and cancels its alarm.
        swipe.onSwiped(dentist, START)
        waitUntil { rows(activity) == listOf("Upcoming", "Dinner") }
        assertEquals(listOf(70), all().map { it.id })
        assertFalse(60 in alarmIds())
        // Once the preference is set, cards also lose their movement flags.
        ReminderPreferences.getInstance().setSwipeToDeleteDisabled(activity, true)
        assertEquals(0, swipe.getMovementFlags(rv, rv.getChildViewHolder(card(activity, "Dinner"))))
    }

    @Test
    fun menuAndReturningScreens() {
        store(entity(1, "Dentist", at(DATE, 1)))
        val controller = startMain()
        val activity = controller.get()
        // The info item opens the "Information" dialog.
        menu(activity).performIdentifierAction(R.id.action_info, 0)
        assertNotNull(shownDialog("Information"))
        activity.findViewById<View>(R.id.button_add_reminder).performClick()
        // Result code 300 from the add screen marks reminders as set before.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, 300, null)
        assertTrue(ReminderPreferences.getInstance().isRemindersSetBefore(activity))  // AdManager.toggleAds

        menu(activity).performIdentifierAction(R.id.action_settings, 0)
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, settings.component!!.className)
        // The settings screen is started with the consent extra.
        assertTrue(settings.hasExtra("EXTRA_SHOW_MANAGE_CONSENT_BUTTON"))
        AppTheme.selectedTheme = ThemeColor.GREEN  // picked in the settings
        // A result with EXTRA_THEME_CHANGED makes the main screen save the selected theme and
        // recreate itself, so the controller then holds a new activity.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, Intent().putExtra("EXTRA_THEME_CHANGED", true))
        settle()
        assertEquals(ThemeColor.GREEN.ordinal, app.getSharedPreferences("SAVED_REMINDERS", 0).getInt("PREFS_THEME_COLOR", -1))
        val recreated = controller.get()
        assertNotSame(activity, recreated)
        waitUntil { rows(recreated).size == 2 }
        // The first row is a header, and it takes the new theme's primary colour.
        assertEquals(ContextCompat.getColor(app, R.color.green_primary), (rowViews(recreated)[0] as TextView).currentTextColor)
    }
}
