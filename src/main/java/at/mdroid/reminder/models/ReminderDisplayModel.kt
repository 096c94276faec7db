/*
 * Wraps a reminder for display, adding header and category beside the stored fields;
 * toReminderEntity turns it back into an entity.
 */
package at.mdroid.reminder.models

import java.util.Calendar

/**
 * Only disabled, header and category are var and can change after construction; omitted arguments
 * give a non-repeating, enabled, uncategorised PAST reminder.
 */
data class ReminderDisplayModel(
        val id: Int,
        val title: String,
        val calendar: Calendar,
        val repeating: Repeating = Repeating.NEVER,
        val customRepeatingDays: Int = 0,
        val chosenRepeatingDays: List<Int> = emptyList(),
        val customRepeatingHours: Int = 0,
        var disabled: Boolean = false,
        val remindUntilAttended: Boolean = false,
        var header: Boolean = false,
        var category: Category = Category.PAST)

/**
 * Copies the nine stored fields. header and category are not carried over.
 */
fun ReminderDisplayModel.toReminderEntity(): ReminderEntity = ReminderEntity(
        id, title, calendar, repeating, customRepeatingDays, chosenRepeatingDays,
        customRepeatingHours, disabled, remindUntilAttended)
