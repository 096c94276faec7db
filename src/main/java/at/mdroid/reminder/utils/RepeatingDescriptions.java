/*
 * Turns a reminder's repeat code into a short localized text for display, such as the date line in
 * the reminder dialog. Each fixed interval maps to one string, and the day-chooser case is passed
 * to ReminderUtils.
 */
package at.mdroid.reminder.utils;

import android.content.Context;

import at.mdroid.reminder.R;
import at.mdroid.reminder.models.Reminder;

public abstract class RepeatingDescriptions {

    public static String describeRepeating(Context context, Reminder reminder) {
        int repeating = reminder.repeating;

        if (repeating == Reminder.REPEAT_DAILY) {
            return context.getString(R.string.daily);
        } else if (repeating == Reminder.REPEAT_WEEKLY) {
            return context.getString(R.string.weekly);
        } else if (repeating == Reminder.REPEAT_MONTHLY) {
            return context.getString(R.string.monthly);
        } else if (repeating == Reminder.REPEAT_QUARTERLY) {
            return context.getString(R.string.quarterly);
        } else if (repeating == Reminder.REPEAT_SIX_MONTHLY) {
            return context.getString(R.string.biannually);
        } else if (repeating == Reminder.REPEAT_ANNUALLY) {
            return context.getString(R.string.annually);
        } else if (repeating == Reminder.REPEAT_CUSTOM_DAYS && reminder.customRepeatingDays > 0) {
            return context.getString(R.string.reminder_repeats_every) + reminder.customRepeatingDays + " " + context.getString(R.string.days);
        } else if (repeating == Reminder.REPEAT_DAY_CHOOSER) {
            return ReminderUtils.repeatingSummary(context, reminder.chosenRepeatingDays);
        } else if (repeating == Reminder.REPEAT_CUSTOM_HOURS && reminder.customRepeatingHours > 0) {
            int hours = reminder.customRepeatingHours;
            // A count of exactly one uses its own phrase instead of the number form.
            if (hours == 1) {
                return context.getString(R.string.custom_repeating_one_hour);
            } else {
                return context.getString(R.string.reminder_repeats_every) + reminder.customRepeatingHours + " " + context.getString(R.string.hours);
            }
        }

        // REPEAT_NEVER, unknown codes and custom counts of zero or below all end here with an
        // empty string.
        return "";
    }

}
