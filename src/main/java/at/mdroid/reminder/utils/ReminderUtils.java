package at.mdroid.reminder.utils;

import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.SECOND;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import at.mdroid.reminder.AppTheme;
import at.mdroid.reminder.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Utilities for printing and calculating reminders
 */
public abstract class ReminderUtils {
    private static final SimpleDateFormat GERMAN_DATE_FORMAT =
            new SimpleDateFormat("EEE, dd.MM.yyyy", Locale.GERMAN);
    private static final SimpleDateFormat ENGLISH_DATE_FORMAT =
            new SimpleDateFormat("EEE, MMM d yyyy", Locale.ENGLISH);

    public static void applyTheme(AppCompatActivity activity) {
        // Loaded from preferences only on the first call, and later calls reuse the cached theme.
        // previousTheme starts equal to it.
        if (AppTheme.selectedTheme == null) {
            AppTheme.selectedTheme = AppTheme.previousTheme = ReminderPreferences
                    .getInstance()
                    .getThemeColor(activity);
        }

        switch (AppTheme.selectedTheme) {
            case PURPLE -> activity.setTheme(R.style.AppTheme_Purple);
            case GREEN -> activity.setTheme(R.style.AppTheme_Green);
            case PINK -> activity.setTheme(R.style.AppTheme_Pink);
            case BLUE -> activity.setTheme(R.style.AppTheme_Blue);
            case YELLOW -> activity.setTheme(R.style.AppTheme_Yellow);
            case PURPLE_LIGHT -> activity.setTheme(R.style.AppTheme_Purple_Light);
            case YELLOW_LIGHT -> activity.setTheme(R.style.AppTheme_Yellow_Light);
            case BLUE_LIGHT -> activity.setTheme(R.style.AppTheme_Blue_Light);
            case GREEN_LIGHT -> activity.setTheme(R.style.AppTheme_Green_Light);
            case PINK_LIGHT -> activity.setTheme(R.style.AppTheme_Pink_Light);
            // Anything unmatched falls back to the yellow style.
            default -> activity.setTheme(R.style.AppTheme_Yellow);
        }
    }

    /**
     * Different countries prefer different date formats
     *
     * @param context  for access to resource strings
     * @param calendar calendar object of date
     *
     * @return formatted date
     */
    public static String formatDate(@NotNull Context context, @NotNull Calendar calendar) {
        // The resource value "de" selects the dotted day-month-year pattern. Any other value uses
        // the English month-name pattern.
        String dateFormat = context.getString(R.string.dateFormat);

        return "de".equals(dateFormat) ?
                GERMAN_DATE_FORMAT.format(calendar.getTime()) :
                ENGLISH_DATE_FORMAT.format(calendar.getTime());
    }

    /**
     * Formats the given hours and minutes in the users preferred format
     *
     * @param context for access to resource strings
     * @param hour    hour of the day
     * @param minute  minute of the hour
     *
     * @return formatted time
     */
    public static String formatTime(@NotNull Context context, int hour, int minute) {
        // Get the hours and minutes as a calendar object
        Calendar calendar = Calendar.getInstance();
        // Only hour and minute are set, so the date stays today. Seconds do not matter because
        // neither pattern shows them.
        calendar.set(HOUR_OF_DAY, hour);
        calendar.set(MINUTE, minute);

        // determine format pattern form device settings
        var is24HourFormat = DateFormat.is24HourFormat(context);
        // Follows the device 12/24-hour setting rather than the locale. For example, 14:05 prints
        // as "2:05 PM" in an English locale in 12-hour mode.
        var pattern = is24HourFormat ? "HH:mm" : "h:mm a";
        var sdf = new SimpleDateFormat(pattern, Locale.getDefault());

        return sdf.format(calendar.getTime());
    }

    /**
     * Returns a readable summary of the chosen repeating days
     *
     * @param context context for access to resource strings
     *
     * @return summary of the chosen repeating days
     */
    static String repeatingSummary(@NotNull Context context, @Nullable List repeatingDays) {
        // Null and empty lists both give the default summary string.
        if (repeatingDays == null || repeatingDays.isEmpty()) {
            return context.getString(R.string.addReminderRepeatingSummaryDefault);
        }

        // copy list, because we alter it in order to fix ordering for non-American locales
        var sortedList = new ArrayList<>(repeatingDays);

        // Outside of the countries checked by isAmericanLocale, Sunday is moved from the
        // start to the end of the list
        if (!isAmericanLocale() && repeatingDays.contains(Integer.valueOf(Calendar.SUNDAY))) {
            // move the first entry (Sunday) to the end
            sortedList.remove(0);
            // remove(0) above relies on the list being in ascending Calendar day order, so Sunday
            // (1) is first. For example, [1, 2, 6] becomes [2, 6, 1].
            sortedList.add(Calendar.SUNDAY);
        }

        // One to three days use full names joined by the localized "and", as in "A and B" or "A, B
        // and C". Four or more days use short names separated by commas.
        if (sortedList.size() == 1) {
            return repeatingLabel(context, (int) sortedList.get(0), false);
        } else if (sortedList.size() == 2) {
            return repeatingLabel(context, (int) sortedList.get(0), false) +
                    context.getString(R.string.addReminderRepeatingSummaryAnd) +
                    repeatingLabel(context, (int) sortedList.get(1), false);
        } else if (sortedList.size() == 3) {
            return repeatingLabel(context, (int) sortedList.get(0), false) +
                    ", " +
                    repeatingLabel(context, (int) sortedList.get(1), false) +
                    context.getString(R.string.addReminderRepeatingSummaryAnd) +
                    repeatingLabel(context, (int) sortedList.get(2), false);
        } else { // multiple days, comma separated
            var builder = new StringBuilder();
            for (var i = 0; i < sortedList.size(); i++) {
                builder.append(repeatingLabel(context, (int) sortedList.get(i), true));

                if (i < sortedList.size() - 1) {
                    builder.append(", ");
                }
            }
            return builder.toString();
        }
    }


    /**
     * Returns readable representation of repeating day
     *
     * @param context     for access to the resource strings
     * @param repeating   day to be represented as a string
     * @param shortFormat whether the string should be in short or long format
     *
     * @return string of the repeating day
     */
    private static String repeatingLabel(@NonNull Context context, int repeating, boolean shortFormat) {
        // Accepts Calendar.SUNDAY (1) to Calendar.SATURDAY (7), and any other value gives an empty
        // string.
        switch (repeating) {
            case Calendar.MONDAY:
                return context.getString(shortFormat ? R.string.dayMondayShort : R.string.dayMonday);
            case Calendar.TUESDAY:
                return context.getString(shortFormat ? R.string.dayTuesdayShort : R.string.dayTuesday);
            case Calendar.WEDNESDAY:
                return context.getString(shortFormat ? R.string.dayWednesdayShort : R.string.dayWednesday);
            case Calendar.THURSDAY:
                return context.getString(shortFormat ? R.string.dayThursdayShort : R.string.dayThursday);
            case Calendar.FRIDAY:
                return context.getString(shortFormat ? R.string.dayFridayShort : R.string.dayFriday);
            case Calendar.SATURDAY:
                return context.getString(shortFormat ? R.string.daySaturdayShort : R.string.daySaturday);
            case Calendar.SUNDAY:
                return context.getString(shortFormat ? R.string.daySundayShort : R.string.daySunday);
            default:
                return "";
        }
    }

    /**
     * Checks whether the country of the current locale is US, CA, CN or JP
     *
     * @return true, if the current locale is one of these countries, false otherwise
     */
    public static boolean isAmericanLocale() {
        // Only the country of the default locale counts and the language is ignored, so en_GB does
        // not match but zh_CN does.
        var currentLocale = Locale.getDefault();

        return "US".equals(currentLocale.getCountry()) ||
                "CA".equals(currentLocale.getCountry()) ||
                "CN".equals(currentLocale.getCountry()) ||
                "JP".equals(currentLocale.getCountry());
    }

    /**
     * Calculates the difference in days between fromDate and toDate
     *
     * @param fromDate earlier date
     * @param toDate   later date
     *
     * @return 0, if the dates are the same day, 1 if they differ by one day, and so on
     */
    public static int daysBetween(Calendar fromDate, Calendar toDate) {
        // TimeUnit.convert truncates toward zero: 36 hours gives 1 and minus 36 hours gives -1. A
        // toDate before fromDate gives a negative count. The daylight-saving offsets are added, so
        // a 23-hour day across a spring-forward switch still counts as a whole day.
        long diffInMillisecond = toDate.getTimeInMillis() + toDate.get(Calendar.DST_OFFSET)
                - fromDate.getTimeInMillis() - fromDate.get(Calendar.DST_OFFSET);

        return (int) TimeUnit.DAYS.convert(diffInMillisecond, TimeUnit.MILLISECONDS);
    }

    public static int hoursBetween(Calendar fromDate, Calendar toDate) {
        // Truncated the same way, so 90 minutes gives 1 hour.
        long diffInMillisecond = toDate.getTimeInMillis() - fromDate.getTimeInMillis();

        return (int) TimeUnit.HOURS.convert(diffInMillisecond, TimeUnit.MILLISECONDS);
    }

    public static int yearsBetween(Calendar fromDate, Calendar toDate) {
        // Whole years elapsed, so the last day of one year to the first of the next gives 0.
        // Argument order does not affect the result.
        return monthsBetween(fromDate, toDate) / 12;
    }

    public static int daysUntil(@NotNull Calendar calendar) {
        // Cloned so the caller's calendar keeps its time of day.
        var localCalendar = (Calendar) calendar.clone();
        localCalendar.set(HOUR_OF_DAY, 0);
        localCalendar.set(MINUTE, 0);
        localCalendar.set(SECOND, 0);
        localCalendar.set(Calendar.MILLISECOND, 0);

        // Both sides are set to midnight so the time of day cannot shift the count, and the same
        // calendar day gives 0.
        Calendar now = Calendar.getInstance();
        now.set(HOUR_OF_DAY, 0);
        now.set(MINUTE, 0);
        now.set(SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        return ReminderUtils.daysBetween(now, localCalendar);
    }

    public static int monthsBetween(Calendar fromDate, Calendar toDate) {
        int fromYear = fromDate.get(Calendar.YEAR);
        int fromMonth = fromDate.get(Calendar.MONTH);
        int toYear = toDate.get(Calendar.YEAR);
        int toMonth = toDate.get(Calendar.MONTH);

        // Counts months from year zero so year boundaries need no special case: December (11) to
        // the next January (0) are 1 apart, and the count is never negative.
        int startTotalMonths = (fromYear * 12) + fromMonth;
        int endTotalMonths = (toYear * 12) + toMonth;

        int months = Math.abs(endTotalMonths - startTotalMonths);
        // The last month counts only once the later date has reached the earlier one's day of month
        // and time; Calendar.add moves a day past a shorter month's end to its last day.
        boolean fromIsLater = fromDate.after(toDate);
        Calendar earlier = (Calendar) (fromIsLater ? toDate : fromDate).clone();
        earlier.add(Calendar.MONTH, months);
        return earlier.after(fromIsLater ? fromDate : toDate) ? months - 1 : months;
    }

    public static int resolveThemeAttribute(Resources.Theme theme, int attributeId) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(attributeId, typedValue, true);
        // resourceId stays 0 when the attribute does not resolve to a resource.
        return typedValue.resourceId;
    }
}
