package at.mdroid.reminder.models

import java.util.Calendar

data class ReminderEntity(
        val id: Int, val title: String,
        val calendar: Calendar,
        val repeating: Repeating,
        val customRepeatingDays: Int,
        val chosenRepeatingDays: List<Int>,
        val customRepeatingHours: Int,
        val disabled: Boolean,
        val remindUntilAttended: Boolean) {

    /**
     * Any repeating value but NEVER counts, even with zero custom day and hour counts.
     */
    fun isRecurring() : Boolean {
        return this.repeating != Repeating.NEVER
    }
}

/**
 * Keeps the input order, and an empty list gives an empty result.
 */
fun List<ReminderEntity>.toDisplayModelList(): List<ReminderDisplayModel> = map { it.toDisplayModel() }

/**
 * Every model starts with header false and Category.PAST. Neither value is taken from the entity.
 */
fun ReminderEntity.toDisplayModel(): ReminderDisplayModel = ReminderDisplayModel(
        id, title, calendar, repeating, customRepeatingDays, chosenRepeatingDays,
        customRepeatingHours, disabled, remindUntilAttended, false, Category.PAST)
