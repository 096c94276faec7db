/*
 * Ten repeat modes; each ordinal is one below the matching Reminder.REPEAT_ constant.
 */
package at.mdroid.reminder.models;

public enum Repeating {
    NEVER, DAILY, WEEKLY, MONTHLY, QUARTERLY, SIX_MONTHLY, ANNUALLY, CUSTOM_DAYS, DAY_CHOOSER, CUSTOM_HOURS;
}
