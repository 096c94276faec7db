/*
 * Turns a flat reminder list into the sectioned list the adapter shows, and builds the text for a
 * reminder's repeat setting. buildDisplayList tags each reminder with a category by comparing its
 * time with now and with the end of today. It then places header rows, made by createHeader, ahead
 * of each non-empty group. getRepeatingText supplies the repeat line shown on each card.
 */
package at.mdroid.reminder.utils

import android.content.Context
import at.mdroid.reminder.R
import at.mdroid.reminder.models.Category
import at.mdroid.reminder.models.ReminderDisplayModel
import at.mdroid.reminder.models.Repeating
import java.util.Calendar

/**
 * Helpers for building and describing the grouped reminder list.
 */
object ReminderListUtils {

    /**
     * Splits [reminders] into PAST / TODAY / UPCOMING categories and inserts a
     * header row before each non-empty group.
     *
     * Order of the result: TODAY (if any) → UPCOMING (if any) → PAST (if any).
     *
     * The original input order within each category is preserved.
     */
    fun buildDisplayList(
        reminders: List<ReminderDisplayModel>,
        headerToday: ReminderDisplayModel,
        headerUpcoming: ReminderDisplayModel,
        headerPast: ReminderDisplayModel,
    ): List<ReminderDisplayModel> {
        val past = mutableListOf<ReminderDisplayModel>()
        val today = mutableListOf<ReminderDisplayModel>()
        val upcoming = mutableListOf<ReminderDisplayModel>()

        // now and todayEnd are each read once, so every reminder is classified against the same
        // two instants; todayEnd keeps the current milliseconds.
        val now = Calendar.getInstance()
        val todayEnd = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
        }

        for (reminder in reminders) {
            // Example at 14:00: a reminder at 09:00 today is PAST, one at 18:00 today is TODAY,
            // and one at 09:00 tomorrow falls through to UPCOMING.
            when {
                // Each reminder is copied with its category set, so the input models stay
                // unchanged.
                reminder.calendar.before(now) -> past.add(reminder.copy(category = Category.PAST))
                reminder.calendar.after(now) && reminder.calendar.before(todayEnd) ->
                    today.add(reminder.copy(category = Category.TODAY))
                else -> upcoming.add(reminder.copy(category = Category.UPCOMING))
            }
        }

        val result = mutableListOf<ReminderDisplayModel>()

        if (today.isNotEmpty()) {
            // The header models are added as they were passed in, without being copied or given a
            // category.
            result.add(headerToday)
            result.addAll(today)
        }

        if (upcoming.isNotEmpty()) {
            result.add(headerUpcoming)
            result.addAll(upcoming)
        }

        if (past.isNotEmpty()) {
            result.add(headerPast)
            result.addAll(past)
        }

        // toList() returns a separate read-only list, so the caller cannot change the list built
        // here.
        return result.toList()
    }

    /**
     * Builds a non-reminder header row used as the category separator in the
     * RecyclerView list.
     */
    fun createHeader(id: Int, title: String): ReminderDisplayModel = ReminderDisplayModel(
        id,
        title,
        Calendar.getInstance(),
        header = true,
    )

    /**
     * Returns the localized one-line repeating summary of [reminder], or ""
     * when there is nothing to describe.
     */
    fun getRepeatingText(context: Context, reminder: ReminderDisplayModel): String {
        // Each repeat kind is tested in turn; NEVER and any case with no match give the empty
        // string.
        return when {
            reminder.repeating == Repeating.DAILY ->
                context.getString(R.string.repeating_daily)
            reminder.repeating == Repeating.WEEKLY ->
                context.getString(R.string.repeating_weekly)
            reminder.repeating == Repeating.MONTHLY ->
                context.getString(R.string.repeating_monthly)
            reminder.repeating == Repeating.QUARTERLY ->
                context.getString(R.string.repeating_quarterly)
            reminder.repeating == Repeating.SIX_MONTHLY ->
                context.getString(R.string.repeating_six_monthly)
            reminder.repeating == Repeating.ANNUALLY ->
                context.getString(R.string.repeating_annually)
            // The count is appended straight after the repeating_every text, with no separator
            // added; 3 days gives repeating_every, then "3", a space and the days string. A count
            // of 0 or less gives the empty string.
            reminder.repeating == Repeating.CUSTOM_DAYS && reminder.customRepeatingDays > 0 ->
                context.getString(R.string.repeating_every) + reminder.customRepeatingDays +
                    " " + context.getString(R.string.days)
            reminder.repeating == Repeating.DAY_CHOOSER ->
                ReminderUtils.repeatingSummary(context, reminder.chosenRepeatingDays)
            // An hour count of exactly 1 uses the hourly text; a count of 5 gives repeating_every,
            // then "5", a space and the hours string.
            reminder.repeating == Repeating.CUSTOM_HOURS && reminder.customRepeatingHours > 0 ->
                if (reminder.customRepeatingHours == 1) {
                    context.getString(R.string.repeating_hourly)
                } else {
                    context.getString(R.string.repeating_every) + reminder.customRepeatingHours +
                        " " + context.getString(R.string.hours)
                }
            else -> ""
        }
    }
}
