/*
 * Converts reminders between three forms: the Reminder model with int repeat codes, and
 * ReminderEntity and ReminderDisplayModel, which use the Repeating enum. The int-to-enum direction
 * goes through toRepeating. The enum-to-int direction takes the enum's ordinal plus one, so the
 * order of the Repeating constants decides which codes are produced.
 */
package at.mdroid.reminder.utils;

import at.mdroid.reminder.models.Reminder;
import at.mdroid.reminder.models.ReminderDisplayModel;
import at.mdroid.reminder.models.ReminderEntity;
import at.mdroid.reminder.models.Repeating;

import java.util.ArrayList;

public abstract class ReminderMapper {
    /**
     * Any code not listed falls back to NEVER rather than failing.
     */
    public static final Repeating toRepeating(int repeating) {
        return switch (repeating) {
            case Reminder.REPEAT_NEVER -> Repeating.NEVER;
            case Reminder.REPEAT_DAILY -> Repeating.DAILY;
            case Reminder.REPEAT_WEEKLY -> Repeating.WEEKLY;
            case Reminder.REPEAT_MONTHLY -> Repeating.MONTHLY;
            case Reminder.REPEAT_QUARTERLY -> Repeating.QUARTERLY;
            case Reminder.REPEAT_SIX_MONTHLY -> Repeating.SIX_MONTHLY;
            case Reminder.REPEAT_ANNUALLY -> Repeating.ANNUALLY;
            case Reminder.REPEAT_CUSTOM_DAYS -> Repeating.CUSTOM_DAYS;
            case Reminder.REPEAT_DAY_CHOOSER -> Repeating.DAY_CHOOSER;
            case Reminder.REPEAT_CUSTOM_HOURS -> Repeating.CUSTOM_HOURS;
            default -> Repeating.NEVER;
        };
    }

    public static final Reminder toReminderFromDisplayModel(ReminderDisplayModel model) {
        // The Repeating constant at ordinal 0 becomes code 1, ordinal 1 becomes 2, and so on. The
        // chosen days are copied into a new list.
        return new Reminder(model.getId(), model.getTitle(), model.getCalendar(), model.getRepeating().ordinal() + 1, model.getCustomRepeatingDays(), new ArrayList<Integer>(model.getChosenRepeatingDays()), model.getCustomRepeatingHours(), model.getDisabled(), model.getRemindUntilAttended());
    }

    public static final Reminder toReminderFromEntity(ReminderEntity entity) {
        return new Reminder(entity.getId(), entity.getTitle(), entity.getCalendar(), entity.getRepeating().ordinal() + 1, entity.getCustomRepeatingDays(), new ArrayList<Integer>(entity.getChosenRepeatingDays()), entity.getCustomRepeatingHours(), entity.getDisabled(), entity.getRemindUntilAttended());
    }

    public static final ReminderEntity toEntity(Reminder reminder) {
        // chosenRepeatingDays is handed over here without this method making a copy.
        return new ReminderEntity(reminder.id, reminder.title, reminder.calendar, toRepeating(reminder.repeating), reminder.customRepeatingDays, reminder.chosenRepeatingDays, reminder.customRepeatingHours, reminder.isDisabled(), reminder.isRemindUntilAttended());
    }
}
