/*
 * Holds one reminder's data: an id, a title, the due time as a Calendar, a repeat mode from the
 * REPEAT_ constants with the extra fields those modes use, and three flags. Snoozing pairs ids: a
 * reminder with id n has its snoozed copy at n + 1, and getOriginalId and getSnoozeId map between
 * the two. Fields are public and mutable, and the getters return the stored objects themselves, so
 * a change made through them reaches this reminder.
 */
package at.mdroid.reminder.models;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Data wrapper for a reminder
 */
public final class Reminder {
    /**
     * Stored in repeating. The values run 1 to 10, each one above the ordinal of the matching
     * Repeating constant (NEVER is ordinal 0).
     */
    public static final int REPEAT_NEVER = 1;
    public static final int REPEAT_DAILY = 2;
    public static final int REPEAT_WEEKLY = 3;
    public static final int REPEAT_MONTHLY = 4;
    public static final int REPEAT_QUARTERLY = 5;
    public static final int REPEAT_SIX_MONTHLY = 6;
    public static final int REPEAT_ANNUALLY = 7;
    public static final int REPEAT_CUSTOM_DAYS = 8;
    public static final int REPEAT_DAY_CHOOSER = 9;
    public static final int REPEAT_CUSTOM_HOURS = 10;

    public int id;
    public String title;
    public Calendar calendar;
    public int repeating;
    public int customRepeatingDays;
    public ArrayList<Integer> chosenRepeatingDays = new ArrayList<>();
    public int customRepeatingHours;
    private boolean isSnoozed;
    private boolean isDisabled;
    private boolean isRemindUntilAttended;

    /**
     * Leaves the custom-repeat fields at 0, the day list empty, and the disabled and
     * until-attended flags false.
     */
    public Reminder(
            int id,
            @NotNull String title,
            @NotNull Calendar calendar,
            int repeating,
            boolean isSnoozed
    ) {
        this.id = id;
        this.title = title;
        this.calendar = calendar;
        this.repeating = repeating;
        this.isSnoozed = isSnoozed;
    }

    /**
     * Leaves isSnoozed false and keeps the caller's list object itself as chosenRepeatingDays.
     */
    public Reminder(
            int id,
            @NotNull String title,
            @NotNull Calendar calendar,
            int repeating,
            int customRepeatingDays,
            @NotNull ArrayList<Integer> chosenRepeatingDays,
            int customRepeatingHours,
            boolean isDisabled,
            boolean isRemindUntilAttended
    ) {
        this.id = id;
        this.title = title;
        this.calendar = calendar;
        this.repeating = repeating;
        this.customRepeatingDays = customRepeatingDays;
        this.chosenRepeatingDays = chosenRepeatingDays;
        this.customRepeatingHours = customRepeatingHours;
        this.isDisabled = isDisabled;
        this.isRemindUntilAttended = isRemindUntilAttended;
    }

    /**
     * Example: a non-snoozed id 5 gives original 5 and snooze 6, and a snoozed reminder with id 6
     * also gives original 5 and snooze 6.
     */
    public int getOriginalId() {
        return !isSnoozed ? id : id - 1;
    }

    public int getSnoozeId() {
        return !isSnoozed ? id + 1 : id;
    }

    public int getId() { return id; }

    public String getTitle() { return title; }

    public Calendar getCalendar() { return calendar; }

    public int getRepeating() { return repeating; }

    public int getCustomRepeatingDays() { return customRepeatingDays; }

    public ArrayList<Integer> getChosenRepeatingDays() { return chosenRepeatingDays; }

    public int getCustomRepeatingHours() { return customRepeatingHours; }

    public boolean isDisabled() {
        return isDisabled;
    }

    public boolean isRecurring() {
        // Any value other than REPEAT_NEVER counts as recurring, including one outside 1 to 10.
        return repeating != REPEAT_NEVER;
    }

    public boolean isRemindUntilAttended() {
        return isRemindUntilAttended;
    }

    public boolean isSnoozed() {
        return isSnoozed;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public void setRemindUntilAttended(boolean remindUntilAttended) {
        isRemindUntilAttended = remindUntilAttended;
    }

    public void setSnoozed(boolean snoozed) {
        isSnoozed = snoozed;
    }
}
