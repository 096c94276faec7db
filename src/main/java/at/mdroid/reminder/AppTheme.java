package at.mdroid.reminder;

import at.mdroid.reminder.models.ThemeColor;

/**
 * The theme colour in use. selectedTheme is null until ReminderUtils.applyTheme loads it;
 * previousTheme is the saved colour, so both differ only while a new choice is unsaved.
 */
public final class AppTheme {
    public static ThemeColor selectedTheme;
    public static ThemeColor previousTheme;

    private AppTheme() {
    }
}
