/*
 * Tests the dialogs MainActivity shows when it is started or re-targeted with a reminder intent,
 * as a tapped notification does. Every test stores the same three reminders, starts the activity
 * with an intent from tap, and feeds later intents to the running instance through
 * controller.newIntent. dialog() waits for the reminder dialog itself, while confirmation dialogs
 * are found by title through shownDialog. Scheduled alarms and stored rows show what each button
 * did.
 */
package at.mdroid.reminder

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import at.mdroid.reminder.MainActivity.ACTION_SHOW_DELETE_DIALOG
import at.mdroid.reminder.MainActivity.ACTION_SHOW_REMINDER_DIALOG
import at.mdroid.reminder.models.Reminder
import at.mdroid.reminder.models.Repeating
import at.mdroid.reminder.utils.AlarmScheduler
import at.mdroid.reminder.utils.ReminderPreferences
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar.DATE
import java.util.Calendar.HOUR_OF_DAY

/** A tapped notification opens MainActivity with the reminder's dialog. */
@RunWith(RobolectricTestRunner::class)
class ReminderDialogTest : MainScreenTestBase() {
    @Before
    fun setUp() {
        // 100 is a one-off due tomorrow, 200 repeats weekly, and 300 repeats daily until attended
        // and is due in two hours.
        store(entity(100, "Buy milk", at(DATE, 1)), entity(200, "Team meeting", at(DATE, 2), Repeating.WEEKLY),
            entity(300, "Take pills", at(HOUR_OF_DAY, 2), Repeating.DAILY, untilAttended = true))
    }

    /**
     * Uses ACTION_SHOW_REMINDER_DIALOG by default, and the delete test passes
     * ACTION_SHOW_DELETE_DIALOG.
     */
    private fun tap(id: Int, action: String = ACTION_SHOW_REMINDER_DIALOG) =
        Intent(app, MainActivity::class.java).setAction(action).putExtra("EXTRA_REMINDER_ID", id)

    private fun dialog(): Dialog {
        // Requiring dialogTitle skips other dialogs, such as a confirmation, that may be the
        // latest one shown.
        waitUntil { ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<View>(R.id.dialogTitle) != null } == true }
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Dialog.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * settle lets the click's work run before the test checks its effects.
     */
    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick().also { settle() }

    @Test
    fun notificationTapShowsTheReminderDialog() {
        val controller = startMain(tap(200))
        dialog().run {
            assertEquals(listOf("Team meeting", "Repeats weekly"), listOf(text(R.id.dialogTitle), text(R.id.dialogDate)))
            // Weekly reminder 200 shows its repeat text and both the dialogEdit and dialogCopy
            // buttons.
            assertTrue(shows(R.id.dialogEdit) && shows(R.id.dialogCopy))
            val icon = findViewById<View>(R.id.dialog_pro_icon)
            click(R.id.dialogCancel)
            assertFalse(isShowing)
            // A closed dialog's icon stops turning.
            val turned = icon.rotation
            // Ten seconds of looper time pass, and the rotation must stay as it was when the
            // dialog closed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            assertEquals(turned, icon.rotation)
        }
        // Cancel closes the dialog without deleting the reminder.
        assertNotNull(stored(200))

        controller.newIntent(tap(300))  // already open (singleTop)
        dialog().run {
            assertEquals("Take pills", text(R.id.dialogTitle))
            // For the until-attended reminder, dialogEdit and dialogCopy are hidden and
            // dialogDelete and dialogDone are shown.
            assertFalse(shows(R.id.dialogEdit) || shows(R.id.dialogCopy))
            assertTrue(shows(R.id.dialogDelete) && shows(R.id.dialogDone))
            dismiss()
        }
        controller.newIntent(tap(100))
        dialog().run {
            assertEquals("Buy milk", text(R.id.dialogTitle))
            // The one-off reminder has no repeat text, so its date line is hidden.
            assertFalse(shows(R.id.dialogDate))
            dismiss()
        }
        // No reminder has id 999, so no dialog opens.
        controller.newIntent(tap(999))
        settle()
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun doneDeletesAOneOffAtOnceAndAsksForARepeatingOne() {
        val controller = startMain(tap(100))
        waitUntil { 100 in alarmIds() }
        // Done on one-off 100 deletes the reminder and its alarm without asking for confirmation.
        dialog().click(R.id.dialogDone)
        waitUntil { stored(100) == null }
        assertTrue(100 !in alarmIds() && shownDialog("Confirmation") == null)

        controller.newIntent(tap(200))
        // Done on weekly 200 asks first, and the row stays until the answer is yes.
        dialog().click(R.id.dialogDone)
        assertNotNull(stored(200))
        shownDialog("Confirmation").press(Dialog.BUTTON_POSITIVE)
        waitUntil { stored(200) == null }
    }

    @Test
    fun dismissStopsTheFollowUpAndSnoozeSetsItAgain() {
        val controller = startMain(tap(300))
        waitUntil { 300 in alarmIds() }
        // Adds follow-up alarm 301 next to 300, and notifications 300 and 301 are then posted.
        AlarmScheduler.snooze(app, Reminder(300, "Take pills", at(DATE, 0), 2, false), 5, true)
        notify(300, 301)
        // dialogDelete cancels the follow-up alarm and the notifications but keeps reminder 300
        // and its own alarm.
        dialog().click(R.id.dialogDelete)
        waitUntil { 301 !in alarmIds() }
        assertTrue(300 in alarmIds() && notificationIds().isEmpty() && stored(300) != null)

        // With a 10 minute snooze duration, dialogEdit on reminder 100 schedules alarm 101 at now
        // plus 600,000 ms (10 × 60 × 1000), checked within 5 s.
        ReminderPreferences.getInstance().setSnoozeDuration(app, 10)
        controller.newIntent(tap(100))
        val now = System.currentTimeMillis()
        dialog().click(R.id.dialogEdit)
        waitUntil { 101 in alarmIds() }
        val snoozed = alarms().first { shadowOf(it.operation).requestCode == 101 }
        assertEquals(now + 600_000.0, snoozed.triggerAtMs.toDouble(), 5_000.0)
    }

    @Test
    fun customSnoozeAndEnableDisableOpenTheirScreens() {
        val controller = startMain(tap(100))
        // dialogCopy starts CustomSnoozeTimeActivity with the reminder passed as a string that
        // contains its title.
        dialog().click(R.id.dialogCopy)
        val custom = shadowOf(controller.get()).nextStartedActivity
        assertEquals(CustomSnoozeTimeActivity::class.java.name, custom.component!!.className)
        assertTrue(custom.getStringExtra("EXTRA_REMINDER_AS_STRING")!!.contains("Buy milk"))

        controller.newIntent(tap(200))
        // dialogEnableDisable starts CreateReminderActivity for reminder 200.
        dialog().click(R.id.dialogEnableDisable)
        val edit = shadowOf(controller.get()).nextStartedActivity
        assertEquals(CreateReminderActivity::class.java.name, edit.component!!.className)
        assertEquals(200, edit.getIntExtra("EXTRA_REMINDER_ID", 0))
    }

    @Test
    fun deleteActionAsksAndDeletesOnlyOnYes() {
        // ACTION_SHOW_DELETE_DIALOG opens the confirmation at once. No keeps reminder 200, and yes
        // deletes only that reminder, leaving 100.
        val controller = startMain(tap(200, ACTION_SHOW_DELETE_DIALOG))
        shownDialog("Confirmation").press(Dialog.BUTTON_NEGATIVE)
        assertNotNull(stored(200))
        controller.newIntent(tap(200, ACTION_SHOW_DELETE_DIALOG))
        shownDialog("Confirmation").press(Dialog.BUTTON_POSITIVE)
        waitUntil { stored(200) == null }
        assertNotNull(stored(100))
    }
}
