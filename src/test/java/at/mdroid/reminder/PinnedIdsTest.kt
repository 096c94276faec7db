/*
 * Guards the resource ids that main code writes as integer literals instead of R references. Each
 * pair holds such a literal and the generated R field for the same resource. aapt assigns the
 * numbers, so adding, removing or renaming resources can shift them. This test then fails, while
 * the literals in main code still compile.
 */
package at.mdroid.reminder

import org.junit.Assert.assertEquals
import org.junit.Test

/** Every resource id the main code writes as a number must be the value aapt gives that resource. */
class PinnedIdsTest {
    @Test
    fun numericIdsInCodeMatchGeneratedR() {
        // Keep this list in step with every literal in main code, because a literal not listed
        // here goes unchecked.
        val pinned = listOf(
            2131886135 to R.string.action_acknowledge, 2131886137 to R.string.action_custom_snooze,
            2131886138 to R.string.action_delete, 2131886141 to R.string.action_snooze,
            2131886369 to R.string.notification_text, 2131886439 to R.string.reminder_acknowledged,
            2131886440 to R.string.reminder_deleted,
            2131230897 to R.drawable.ic_check, 2131230914 to R.drawable.ic_delete_gray_24dp,
            2131230932 to R.drawable.ic_notification, 2131230944 to R.drawable.ic_snooze,
            2131755011 to R.plurals.snoozed_for_minutes, 2131492895 to R.layout.activity_settings,
            2131296413 to R.id.theme_colors, 2131296414 to R.id.blue_button, 2131296415 to R.id.blue_light_button,
            2131296416 to R.id.blue_checkmark, 2131296417 to R.id.blue_light_checkmark, 2131296419 to R.id.green_button,
            2131296420 to R.id.green_light_button, 2131296421 to R.id.green_checkmark, 2131296422 to R.id.green_light_checkmark,
            2131296423 to R.id.pink_button, 2131296424 to R.id.pink_light_button, 2131296425 to R.id.pink_checkmark,
            2131296426 to R.id.pink_light_checkmark, 2131296427 to R.id.purple_button, 2131296428 to R.id.purple_light_button,
            2131296429 to R.id.purple_checkmark, 2131296430 to R.id.purple_light_checkmark, 2131296431 to R.id.theme_caption,
            2131296432 to R.id.yellow_button, 2131296433 to R.id.yellow_light_button, 2131296434 to R.id.yellow_checkmark,
            2131296435 to R.id.yellow_light_checkmark, 2131296502 to R.id.swipe_to_delete_switch,
            2131296504 to R.id.notification_section, 2131296505 to R.id.notification_divider, 2131296538 to R.id.backup_section,
            2131296562 to R.id.plus_image, 2131296590 to R.id.options_section, 2131296591 to R.id.alarm_clock_mode_label,
            2131296592 to R.id.alarm_clock_mode_switch, 2131296593 to R.id.alarm_clock_mode_text,
            2131296594 to R.id.battery_optimization_label, 2131296595 to R.id.battery_optimization_switch,
            2131296596 to R.id.battery_optimization_text, 2131296598 to R.id.options_footer,
            2131296602 to R.id.list_options_section, 2131296623 to R.id.purchase_section, 2131296625 to R.id.thank_you_text,
            2131296704 to R.id.consent_section, 2131296705 to R.id.manage_consent_button, 2131296746 to R.id.version_text,
            2131296767 to R.id.plus_section, 2131296800 to R.id.export_button, 2131296801 to R.id.backup_label,
            2131296802 to R.id.import_button, 2131296817 to R.id.snooze_seek_bar, 2131296818 to R.id.snooze_value_text,
            2131296844 to R.id.notification_settings_button, 2131296845 to R.id.notification_title,
            2131296846 to R.id.notification_subtitle, 2131296877 to R.id.notification_value)
        // Comparing whole lists makes a failure print both sequences, so every shifted id shows at
        // once rather than just the first.
        assertEquals(pinned.map { it.first }, pinned.map { it.second })
    }
}
