/*
 * Robolectric tests of the settings screen, each starting SettingsActivity fresh after clearing
 * the database singleton and theme. The tests act on views directly. The seek bar, switches and
 * theme buttons write ReminderPreferences or recreate the activity, and leaving through back sets
 * a result that carries EXTRA_THEME_CHANGED. Export and import go through document pickers that
 * the test registers in the shadow package manager, and the test answers their results with a file
 * URI in the app's files directory. Billing is driven by delivering a purchase through the
 * BillingClient test hook.
 */
package at.mdroid.reminder

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import at.mdroid.reminder.database.ReminderDatabase
import at.mdroid.reminder.models.ReminderEntity
import at.mdroid.reminder.models.Repeating
import at.mdroid.reminder.utils.ReminderPreferences
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reaches the database that is current after reset.
     */
    private val dao get() = ReminderDatabase.getDatabase(app).reminderDao()

    @Before
    fun reset() {
        // Clears the database singleton and both theme fields, so each test starts from the
        // default theme, which shows the yellow checkmark.
        ReminderDatabase.setInstance(null)
        AppTheme.selectedTheme = null
        AppTheme.previousTheme = null
    }

    private fun start(intent: Intent = Intent(app, SettingsActivity::class.java)): ActivityController<SettingsActivity> =
        Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()

    /**
     * Checks the condition before idling, so a condition that is already true returns at once.
     * After 5000 ms the loop ends and the final assertTrue fails.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /**
     * The id also sets how many days ahead the reminder is due. The last argument is
     * remindUntilAttended, which the import test checks.
     */
    private fun reminder(id: Int, title: String) = ReminderEntity(id, title,
        Calendar.getInstance().apply { add(Calendar.DATE, id) }, Repeating.WEEKLY, 0, emptyList(), 0, false, true)

    @Test
    fun snoozeDurationIsSavedOnLeavingAndSwitchesStoreTheirSettings() {
        val activity = start().get()
        val seekBar = activity.findViewById<SeekBar>(R.id.snooze_seek_bar)
        // The seek bar starts at progress 10.
        assertEquals(10, seekBar.progress)
        // Calling the listener directly with fromUser true stands for a drag. Progress 27 must
        // read "30 minutes", and 30 is the value back saves.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 27, true)
        assertEquals("30 minutes", activity.findViewById<TextView>(R.id.snooze_value_text).text.toString())

        // Each switch click writes its preference at once, without waiting for back.
        activity.findViewById<View>(R.id.alarm_clock_mode_switch).performClick()
        assertTrue(ReminderPreferences.getInstance().isAlarmClockModeDisabled(activity))
        activity.findViewById<View>(R.id.swipe_to_delete_switch).performClick()
        assertTrue(ReminderPreferences.getInstance().isSwipeToDeleteDisabled(activity))
        assertTrue(activity.findViewById<TextView>(R.id.version_text).text.startsWith("Version 3.2.2"))

        activity.onBackPressed()
        assertEquals(30, ReminderPreferences.getInstance().getSnoozeDuration(activity))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The default is true, so this passes only if the result carries the extra set to false.
        assertFalse(shadowOf(activity).resultIntent.getBooleanExtra("EXTRA_THEME_CHANGED", true))
    }

    @Test
    fun themeButtonMarksItsColourAndReportsTheChange() {
        val controller = start()
        // Yellow is checked while no theme has been chosen.
        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.yellow_checkmark).visibility)
        // The click recreates the activity, so controller.get() afterwards returns a new instance.
        controller.get().findViewById<View>(R.id.pink_light_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val recreated = controller.get()
        assertEquals(View.VISIBLE, recreated.findViewById<View>(R.id.pink_light_checkmark).visibility)
        assertEquals(View.GONE, recreated.findViewById<View>(R.id.yellow_checkmark).visibility)
        recreated.onBackPressed()
        // The default is false, so the extra must be present and true.
        assertTrue(shadowOf(recreated).resultIntent.getBooleanExtra("EXTRA_THEME_CHANGED", false))
    }

    @Test
    fun exportWritesJsonAndImportStoresItAskingFirstWhenRemindersExist() {
        val packageManager = shadowOf(app.packageManager)
        // Registers a resolving activity for the create-document and get-content picker intents,
        // so the app finds a picker to start.
        for (action in listOf(Intent.ACTION_CREATE_DOCUMENT, Intent.ACTION_GET_CONTENT)) {
            val intent = Intent(action).addCategory(Intent.CATEGORY_OPENABLE).setType("application/json")
            packageManager.addResolveInfoForIntent(intent, ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = "documents"; name = "Picker" }
            })
        }
        runBlocking { dao.insertAll(listOf(reminder(1, "Gym"), reminder(2, "Bills"))) }
        val file = File(app.filesDir, "backup.json")
        var activity = start().get()
        // The export button becomes enabled once the stored reminders have loaded.
        idleUntil { activity.findViewById<View>(R.id.export_button).isEnabled }
        activity.findViewById<View>(R.id.export_button).performClick()
        val export = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, export.intent.action)
        // The condition idles the looper and is true at once, so this gives two idle passes before
        // the result arrives.
        idleUntil { shadowOf(Looper.getMainLooper()).idle(); true }
        // The picker's answer is a file URI, so the export writes straight to backup.json.
        shadowOf(activity).receiveResult(export.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertTrue(file.readText().contains("\"title\":\"Bills\""))
        assertEquals(app.getString(R.string.export_success), ShadowToast.getTextOfLatestToast())

        // Importing over stored reminders asks first; after yes both come back, flags and all.
        runBlocking { dao.deleteById(1) }
        activity.findViewById<View>(R.id.import_button).performClick()
        val import = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(import.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Reminder 2 is still stored, so the import asks through an AlertDialog before writing
        // anything.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { runBlocking { dao.getAll() }.size == 2 }
        // Reminder 1 comes back from the file with remindUntilAttended still true.
        assertTrue(runBlocking { dao.getById(1) }!!.remindUntilAttended)

        // Malformed JSON and an empty list store nothing and say so.
        file.writeText("[{\"id\":")
        // The earlier import request is reused for each result, and malformed JSON shows the
        // failure toast.
        shadowOf(activity).receiveResult(import.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertEquals(app.getString(R.string.import_failure), ShadowToast.getTextOfLatestToast())
        file.writeText("[]")
        shadowOf(activity).receiveResult(import.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // An empty array reads without error but stores nothing and shows its own toast.
        assertEquals(app.getString(R.string.no_reminder_imported), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun consentRowOnlyWhenAskedAndUnpaidRestoreShowsNoThanks() {
        val plain = start().get()
        // Without EXTRA_SHOW_MANAGE_CONSENT_BUTTON the consent row is hidden.
        assertEquals(View.GONE, plain.findViewById<View>(R.id.consent_section).visibility)
        plain.findViewById<View>(R.id.notification_settings_button).performClick()
        val settings = shadowOf(plain).nextStartedActivity
        // The button opens the system settings for the "Reminders" notification channel.
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.action)
        assertEquals("Reminders", settings.getStringExtra(Settings.EXTRA_CHANNEL_ID))

        val activity = start(Intent(app, SettingsActivity::class.java).putExtra("EXTRA_SHOW_MANAGE_CONSENT_BUTTON", true)).get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.consent_section).visibility)
        activity.findViewById<View>(R.id.manage_consent_button).performClick()

        val thanks = activity.findViewById<View>(R.id.thank_you_text)
        // Starting a purchase alone does not show the thanks text.
        activity.findViewById<View>(R.id.purchase_section).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, thanks.visibility)
        // The thanks text becomes visible only after a purchase in PURCHASED state is delivered.
        BillingClient.deliverPurchasesForTest(listOf(Purchase("token-1", Purchase.PurchaseState.PURCHASED, 1, false)))
        idleUntil { thanks.visibility == View.VISIBLE }
    }
}
