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
