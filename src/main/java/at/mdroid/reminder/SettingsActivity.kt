/*
 * Settings screen that loads user preferences into its controls, writes most of them back as they
 * change, and hands a result back to the caller when it closes. The snooze duration is the
 * exception: it is kept in two fields and saved only in finishWithResult, and only if it changed.
 * Picking a theme updates AppTheme and recreates the activity, so onCreate runs again and redraws
 * the checkmark. The reminder list observed from the view model is cached in a field, which feeds
 * JSON export and decides whether an import must be confirmed first. Export and import go through
 * system document pickers and come back through onActivityResult.
 */
package at.mdroid.reminder

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.core.text.HtmlCompat
import app.ui.binding.ScrollContentBinding
import app.reminder.list.ReminderListViewModel
import at.mdroid.reminder.models.ReminderEntity
import at.mdroid.reminder.models.ThemeColor
import at.mdroid.reminder.models.toReminderEntity
import at.mdroid.reminder.utils.AdManager
import at.mdroid.reminder.utils.BillingHelper
import at.mdroid.reminder.utils.ReminderPreferences
import at.mdroid.reminder.utils.ReminderUtils
import at.mdroid.reminder.utils.UriTextIo
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import util.ListUtils

class SettingsActivity : AppCompatActivity() {
    private lateinit var binding: ScrollContentBinding
    /**
     * Holds the inverse of the first switch's checked state, matching what is stored in
     * preferences.
     */
    private var alarmClockModeDisabled = false
    /**
     * Current seek bar value in minutes, while savedSnoozeDuration keeps the value read at start
     * so that finishWithResult can skip an unchanged write.
     */
    private var selectedSnoozeDuration = 0
    private var savedSnoozeDuration = 0
    private lateinit var billingHelper: BillingHelper
    private val viewModel: ReminderListViewModel by viewModels()
    /**
     * Starts empty and is replaced only when the observer receives a non-empty list; export
     * serializes it and import checks it to decide whether to ask before saving.
     */
    private var reminders: List<ReminderEntity> = ArrayList()
    /**
     * Set in onCreate and read in onStart, so the battery switch is only refreshed when a handler
     * for the system screen exists.
     */
    private var batteryOptimizationAvailable = false

    // Method to finish the activity and return the result
    private fun finishWithResult() {
        val resultIntent = Intent()

        // A duration changed on the seek bar is stored only here, so leaving by the back button or
        // the up button is what persists it.
        if (savedSnoozeDuration != selectedSnoozeDuration) {
            ReminderPreferences.getInstance().setSnoozeDuration(this, selectedSnoozeDuration)
        }

        // Tells the caller whether the theme differs from AppTheme.previousTheme, so it can react
        // to a theme change.
        resultIntent.putExtra("EXTRA_THEME_CHANGED", AppTheme.previousTheme != AppTheme.selectedTheme)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    override fun onBackPressed() {
        // The result has to be set before the activity finishes, otherwise it is not delivered
        finishWithResult()
        super.onBackPressed()
    }

    private fun setThemeColor(themeColor: ThemeColor) {
        // Clicking the theme already in use returns early, which avoids a needless recreate.
        if (AppTheme.selectedTheme == themeColor) return

        AppTheme.selectedTheme = themeColor
        // Recreating runs onCreate again, which applies the new theme and shows the matching
        // checkmark.
        recreate()
    }
    @SuppressLint("BatteryLife")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied before the layout is inflated so the views are built with the chosen theme.
        ReminderUtils.applyTheme(this)

        binding = ScrollContentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Retrieve and set the selected snooze duration
        selectedSnoozeDuration = ReminderPreferences.getInstance().getSnoozeDuration(this)
        savedSnoozeDuration = selectedSnoozeDuration

        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Integer division rounds progress down to a multiple of 5 and then adds 5, so
                    // progress 0 to 4 gives 5 minutes, 7 gives 10 and 12 gives 15.
                    selectedSnoozeDuration = progress / 5 * 5 + 5
                    binding.valueText.text = getString(R.string.progress_text, selectedSnoozeDuration)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // Set the SeekBar progress
        binding.seekBar.progress = selectedSnoozeDuration - 5
        // The progress set above is the duration minus 5, so 15 minutes becomes progress 10, which
        // the listener maps back to 15; the label is set here because the listener ignores changes
        // not made by the user.
        binding.valueText.text = getString(R.string.progress_text, selectedSnoozeDuration)

        // Set up button click listeners
        binding.buttonRow.actionButton.setOnClickListener {
            // Opens the system settings for this app's "Reminders" notification channel.
            val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, "Reminders")
            startActivity(intent)
        }

        updateThemeCheckmarks()

        // Each frame selects one theme color; setThemeColor ignores the color already in use and
        // otherwise recreates the screen.
        binding.iconGrid.frameTailA.setOnClickListener { setThemeColor(ThemeColor.YELLOW) }
        binding.iconGrid.frameLeft.setOnClickListener { setThemeColor(ThemeColor.GREEN) }
        binding.iconGrid.frameMidA.setOnClickListener { setThemeColor(ThemeColor.PINK) }
        binding.iconGrid.frameLowA.setOnClickListener { setThemeColor(ThemeColor.PURPLE) }
        binding.iconGrid.frameStart.setOnClickListener { setThemeColor(ThemeColor.BLUE) }
        binding.iconGrid.frameTailB.setOnClickListener { setThemeColor(ThemeColor.YELLOW_LIGHT) }
        binding.iconGrid.frameRight.setOnClickListener { setThemeColor(ThemeColor.GREEN_LIGHT) }
        binding.iconGrid.frameMidB.setOnClickListener { setThemeColor(ThemeColor.PINK_LIGHT) }
        binding.iconGrid.frameLowB.setOnClickListener { setThemeColor(ThemeColor.PURPLE_LIGHT) }
        binding.iconGrid.frameEnd.setOnClickListener { setThemeColor(ThemeColor.BLUE_LIGHT) }

        val batteryOptimizationIntent = Intent(ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
        // resolveActivity returns null when no installed activity handles the action; in that case
        // the switch is disabled and the description explains why.
        batteryOptimizationAvailable = batteryOptimizationIntent.resolveActivity(packageManager) != null
        if (batteryOptimizationAvailable) {
            // The switch only opens the system screen, and its checked state is corrected in
            // onStart when the user returns.
            binding.switchRows.switchTwo.setOnClickListener { startActivity(batteryOptimizationIntent) }
        } else {
            binding.switchRows.switchTwo.isEnabled = false
            binding.switchRows.switchTwo.isChecked = false
            binding.switchRows.descTwo.setText(R.string.battery_optimization_unsupported)
        }
        alarmClockModeDisabled = ReminderPreferences.getInstance().isAlarmClockModeDisabled(this)
        binding.switchRows.switchOne.isChecked = !alarmClockModeDisabled
        binding.switchRows.switchOne.setOnClickListener {
            // By the time the click listener runs, the switch has already toggled, so its new
            // state is inverted and saved immediately.
            alarmClockModeDisabled = !binding.switchRows.switchOne.isChecked
            ReminderPreferences.getInstance().setAlarmClockModeDisabled(this, alarmClockModeDisabled)
        }

        val swipeToDeleteDisabled = ReminderPreferences.getInstance().isSwipeToDeleteDisabled(this)
        binding.checkRow.checkBox.isChecked = swipeToDeleteDisabled
        // Unlike the snooze duration, this flag is written on every change.
        binding.checkRow.checkBox.setOnCheckedChangeListener { _, isChecked -> ReminderPreferences.getInstance().setSwipeToDeleteDisabled(this, isChecked) }

        // Show the manage consent button only when the caller asked for it
        val showManageConsentButton = intent.getBooleanExtra("EXTRA_SHOW_MANAGE_CONSENT_BUTTON", false)

        if (showManageConsentButton) {
            binding.containerRow.rowContainer.visibility = View.VISIBLE
            // The privacy options dialog is shown through AdManager.
            binding.containerRow.rowContent.setOnClickListener { view ->
                AdManager.Companion.showPrivacyOptions(this@SettingsActivity)
            }
        } else {
            binding.containerRow.rowContainer.visibility = View.GONE
        }

        // Display version number and privacy policy
        val versionText =
            "Version 3.2.2" +
                " - <a href=\"https://legal.example/\">Privacy policy</a>"
        // Without this movement method the privacy policy anchor in the HTML text would not
        // respond to taps.
        binding.statusText.movementMethod = LinkMovementMethod.getInstance()
        binding.statusText.text = HtmlCompat.fromHtml(versionText, HtmlCompat.FROM_HTML_MODE_LEGACY)

        // Check if SAF (Storage Access Framework) is available
        val createDocumentIntent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        createDocumentIntent.addCategory(Intent.CATEGORY_OPENABLE)
        createDocumentIntent.type = "application/json"
        createDocumentIntent.putExtra(Intent.EXTRA_TITLE, "SimpleReminder")

        // Import uses ACTION_GET_CONTENT while export uses ACTION_CREATE_DOCUMENT, and both are
        // limited to JSON.
        val openDocumentIntent = Intent(Intent.ACTION_GET_CONTENT)
        openDocumentIntent.addCategory(Intent.CATEGORY_OPENABLE)
        openDocumentIntent.type = "application/json"

        // Both pickers must resolve; if either is missing, the whole export and import container
        // is hidden.
        if (createDocumentIntent.resolveActivity(packageManager) != null && openDocumentIntent.resolveActivity(packageManager) != null) {
            // Set up the export and import buttons
            binding.titleRow.listLayout.setOnClickListener { startActivityForResult(createDocumentIntent, EXPORT_REQUEST) }
            binding.titleRow.footerLayout.setOnClickListener { startActivityForResult(openDocumentIntent, IMPORT_REQUEST) }
        } else {
            // Hide the export and import buttons if SAF is not available
            binding.titleRow.containerLayout.visibility = View.GONE
        }

        binding.imageRow.iconRow.setOnClickListener {
            // The store listing opened here is this app's package name with ".plus" appended.
            val packageName = packageName + ".plus"
            var uri: Uri
            // Tries the store app's market scheme first, falls back to the web store page when no
            // store app handles it, and only logs the error if neither can be opened.
            try {
                uri = "market://details?id=$packageName".toUri()
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: ActivityNotFoundException) {
                try {
                    uri = "https://play.google.com/store/apps/details?id=$packageName".toUri()
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (ex: ActivityNotFoundException) {
                    ex.printStackTrace()
                }
            }
        }

        // Product details are queried at creation, while restorePurchases only starts the billing
        // connection when its row is tapped.
        billingHelper = BillingHelper(this)
        billingHelper.queryProductDetails()

        // Set up the billing button
        binding.labelRow.labelRow.setOnClickListener { restorePurchases() }

        // Load reminders
        val remindersLiveData = viewModel.reminders
        // An empty reminder list disables the export row, since there would be nothing to write.
        remindersLiveData.observe(this) { remindersFromDatabase ->
            if (remindersFromDatabase.isEmpty()) {
                binding.titleRow.listLayout.isEnabled = false
            } else {
                binding.titleRow.listLayout.isEnabled = true
                this@SettingsActivity.reminders = remindersFromDatabase.map { it.toReminderEntity() }
            }
        }

        // Requested after the observer is registered above.
        viewModel.loadReminders()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button closes the screen through the same path as the back button, so
        // the snooze duration is saved and the result is set.
        if (item.itemId == android.R.id.home) {
            finishWithResult()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @SuppressLint("BatteryLife")
    override fun onStart() {
        super.onStart()
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        // onStart also runs when returning from the battery optimization screen, so the switch
        // reflects whatever the user changed there.
        if (batteryOptimizationAvailable) {
            binding.switchRows.switchTwo.isChecked = powerManager.isIgnoringBatteryOptimizations(applicationContext.packageName)
        }
    }

    /**
     * Only makes the selected theme's checkmark visible and hides none; after a theme change,
     * recreate runs this again on newly inflated views.
     */
    private fun updateThemeCheckmarks() {
        when (AppTheme.selectedTheme) {
            ThemeColor.YELLOW -> binding.iconGrid.imageTailA.visibility = View.VISIBLE
            ThemeColor.GREEN -> binding.iconGrid.imageLeftTop.visibility = View.VISIBLE
            ThemeColor.PINK -> binding.iconGrid.imageMidA.visibility = View.VISIBLE
            ThemeColor.PURPLE -> binding.iconGrid.imageLowA.visibility = View.VISIBLE
            ThemeColor.BLUE -> binding.iconGrid.imageTop.visibility =  View.VISIBLE
            ThemeColor.YELLOW_LIGHT -> binding.iconGrid.imageTailB.visibility = View.VISIBLE
            ThemeColor.GREEN_LIGHT -> binding.iconGrid.imageLeftBottom.visibility = View.VISIBLE
            ThemeColor.PINK_LIGHT -> binding.iconGrid.imageMidB.visibility = View.VISIBLE
            ThemeColor.PURPLE_LIGHT -> binding.iconGrid.imageLowB.visibility = View.VISIBLE
            ThemeColor.BLUE_LIGHT -> binding.iconGrid.imageBottom.visibility = View.VISIBLE
            else -> {}
        }
    }
    private fun restorePurchases() {
        billingHelper.startBillingConnection()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Import path: read the chosen file as text, parse it as a list, then report an empty
        // result, ask before replacing existing reminders, or save directly. If reading yields
        // null, nothing is shown.
        if (requestCode == IMPORT_REQUEST && resultCode == RESULT_OK) {
            if (data != null) {
                val gson = Gson()
                var importedReminders: List<ReminderEntity>? = null
                val jsonText = UriTextIo.readText(this, data.data)
                if (jsonText != null) {
                    try {
                        // The anonymous TypeToken keeps the generic List<ReminderEntity> type, so
                        // Gson can build entities instead of plain maps.
                        importedReminders = gson.fromJson(jsonText, object : TypeToken<List<ReminderEntity?>?>() {}.type)
                    } catch (e: JsonSyntaxException) {
                        Toast.makeText(this, R.string.import_failure, Toast.LENGTH_LONG).show()
                        e.printStackTrace()
                    }
                }
                if (importedReminders != null) {
                    if (importedReminders.isEmpty()) {
                        Toast.makeText(this, getString(R.string.no_reminder_imported), Toast.LENGTH_LONG).show()
                    } else {
                        // Confirmation is needed only when reminders are already cached, so a
                        // first import is saved without a dialog.
                        if (reminders.isNotEmpty()) {
                            confirmImport(importedReminders)
                        } else {
                            saveReminders(importedReminders)
                        }
                    }
                }
            }
        } else if (requestCode == EXPORT_REQUEST && resultCode == RESULT_OK) {
            if (data != null) {
                // Exports the cached list as JSON; writeText's boolean result decides which toast
                // is shown.
                if (UriTextIo.writeText(this, data.data, Gson().toJson(reminders))) {
                    Toast.makeText(this, getString(R.string.export_success), Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this, getString(R.string.export_failure), Toast.LENGTH_LONG).show()
                }
            } else {
                // A picker result without data is reported as an export failure.
                Toast.makeText(this, getString(R.string.export_failure), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The negative button has no listener, so it only closes the dialog and nothing is saved.
     */
    private fun confirmImport(reminders: List<ReminderEntity>) {
        AlertDialog.Builder(this)
            .setTitle(R.string.confirm_import_title)
            .setMessage(R.string.confirm_import_message)
            .setPositiveButton(R.string.confirm_import_positive) { _, _ ->
                // User confirmed, proceed with saving the imported list
                saveReminders(reminders)
            }
            .setNegativeButton(R.string.confirm_import_negative, null)
            .create()
            .show()
    }

    private fun saveReminders(remindersToSave: List<ReminderEntity>) {
        viewModel.saveReminders(ListUtils.copyOf(remindersToSave))
        // The success toast appears as soon as the save is requested.
        Toast.makeText(this, getString(R.string.reminders_saved_successfully), Toast.LENGTH_LONG).show()
    }

    companion object {
        /**
         * Request codes that let onActivityResult tell export results from import results.
         */
        private const val EXPORT_REQUEST = 222
        private const val IMPORT_REQUEST = 333
        /**
         * Action string of the system screen listing battery optimization settings, checked with
         * resolveActivity in onCreate.
         */
        private const val ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS = "android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"
    }

    fun showThankYouMessage() {
        // Reveals the label text in the purchase row.
        binding.labelRow.labelText.visibility = View.VISIBLE

    }
}
