/*
 * Five colours plus a _LIGHT variant of each; ReminderUtils.applyTheme maps every constant to a
 * style.
 */
package at.mdroid.reminder.models;

public enum ThemeColor {
    YELLOW, GREEN, PINK, PURPLE, BLUE, YELLOW_LIGHT, GREEN_LIGHT, PINK_LIGHT, PURPLE_LIGHT, BLUE_LIGHT;
}
