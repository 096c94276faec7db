/*
 * Stores the app's settings and the saved reminder list in one private SharedPreferences file,
 * read and written through a single shared instance. Each getter opens the file and returns a
 * default when the key is missing. Each setter writes one key with apply, which updates memory at
 * once and writes to disk in the background. Reminders are kept as one JSON string decoded with
 * Gson, while the flags, the snooze duration and the theme index are plain values.
 */
package at.mdroid.reminder.utils;

import android.content.Context;
import android.content.SharedPreferences;

import at.mdroid.reminder.models.Reminder;
import at.mdroid.reminder.models.ThemeColor;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ReminderPreferences {
    private static final String PREFS_NAME = "SAVED_REMINDERS";
    private static final String PREFS_REMINDERS_LIST = "PREFS_REMINDERS_LIST";
    private static final String PREFS_ALARM_CLOCK_MODE_DISABLED = "PREFS_ALARM_CLOCK_MODE_DISABLED";
    private static final String PREFS_DISABLE_SWIPE_TO_DELETE = "PREFS_DISABLE_SWIPE_TO_DELETE";
    private static final String PREFS_REMINDERS_SET_BEFORE = "PREFS_REMINDERS_SET_BEFORE";
    private static final String PREFS_SNA = "PREFS_SNA";
    private static final String PREFS_SNOOZE_DURATION = "PREFS_SNOOZE_DURATION";
    private static final String PREFS_THEME_COLOR = "PREFS_THEME_COLOR";

    /**
     * Created eagerly when the class loads. The private constructor means getInstance always
     * returns this one object.
     */
    private static final ReminderPreferences instance = new ReminderPreferences();

    /**
     * One Gson instance serves every call to loadReminders.
     */
    private final Gson gson;

    public static ReminderPreferences getInstance() {
        return instance;
    }

    private ReminderPreferences() {
        gson = new Gson();
    }

    /**
     * False by default, so scheduleAlarm uses alarm-clock mode until this is set to true.
     */
    public boolean isAlarmClockModeDisabled(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_ALARM_CLOCK_MODE_DISABLED, false);
    }

    public void setAlarmClockModeDisabled(Context context, boolean disableAlarmClock) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PREFS_ALARM_CLOCK_MODE_DISABLED, disableAlarmClock);
        editor.apply();
    }

    public boolean isSwipeToDeleteDisabled(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_DISABLE_SWIPE_TO_DELETE, false);
    }

    public void setSwipeToDeleteDisabled(Context context, boolean disableSwipeToDelete) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PREFS_DISABLE_SWIPE_TO_DELETE, disableSwipeToDelete);
        editor.apply();
    }

    public boolean isRemindersSetBefore(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_REMINDERS_SET_BEFORE, false);
    }

    /**
     * Only sets the flag to true; nothing in this class sets it back.
     */
    public void markRemindersSetBefore(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PREFS_REMINDERS_SET_BEFORE, true);
        editor.apply();
    }

    /**
     * Returns null when no list has been stored or when the JSON fails to parse, so callers must
     * handle null as well as an empty list.
     */
    public ArrayList<Reminder> loadReminders(Context context) {
        ArrayList<Reminder> reminders = null;
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String jsonRepresentation = settings.getString(PREFS_REMINDERS_LIST, null);
        if (jsonRepresentation != null) {
            try {
                // The anonymous TypeToken subclass carries the List<Reminder> type past erasure,
                // so Gson builds Reminder objects rather than maps.
                reminders = gson.fromJson(jsonRepresentation, new TypeToken<List<Reminder>>() {
                }.getType());
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
        return reminders;
    }

    /**
     * Removes only the reminder list; the other settings in the same file stay.
     */
    public void clearReminders(Context context) {
        SharedPreferences settings = context.getSharedPreferences(ReminderPreferences.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(PREFS_REMINDERS_LIST);
        editor.apply();
    }

    public boolean isSnaEnabled(Context context) {
        final SharedPreferences settings = context.getSharedPreferences(ReminderPreferences.PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(PREFS_SNA, false);
    }

    /**
     * Defaults to 15 when no duration has been saved.
     */
    public int getSnoozeDuration(Context context) {
        final SharedPreferences settings = context.getSharedPreferences(ReminderPreferences.PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(PREFS_SNOOZE_DURATION, 15);
    }

    /**
     * The stored int is an ordinal written by setThemeColor and defaults to 0, the first
     * ThemeColor. Reordering the enum changes which color a saved index picks, and an index past
     * the end throws ArrayIndexOutOfBoundsException.
     */
    ThemeColor getThemeColor(Context context) {
        final SharedPreferences settings = context.getSharedPreferences(ReminderPreferences.PREFS_NAME, Context.MODE_PRIVATE);
        int themeIndex = settings.getInt(PREFS_THEME_COLOR, 0);
        return ThemeColor.values()[themeIndex];
    }

    /**
     * Stores the value as given; no range check is made.
     */
    public void setSnoozeDuration(Context context, int snoozeDuration) {
        final SharedPreferences settings = context.getSharedPreferences(ReminderPreferences.PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putInt(ReminderPreferences.PREFS_SNOOZE_DURATION, snoozeDuration);
        editor.apply();
    }

    public void setSnaEnabled(Context context, boolean set) {
        final SharedPreferences settings = context.getSharedPreferences(ReminderPreferences.PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(ReminderPreferences.PREFS_SNA, set);
        editor.apply();
    }

    public void setThemeColor(Context context, ThemeColor themeColor) {
        final SharedPreferences settings = context.getSharedPreferences(ReminderPreferences.PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putInt(ReminderPreferences.PREFS_THEME_COLOR, themeColor.ordinal());
        editor.apply();
    }
}
