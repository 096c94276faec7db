package at.mdroid.reminder.models;

public final class ReminderDisplayModelKt {
    /**
     * Copies the nine stored fields. The two extra values that toDisplayModel sets to false and
     * Category.PAST are not carried over.
     */
    public static final ReminderEntity toReminderEntity(ReminderDisplayModel reminderDisplayModel) {
        return new ReminderEntity(
                reminderDisplayModel.getId(),
                reminderDisplayModel.getTitle(),
                reminderDisplayModel.getCalendar(),
                reminderDisplayModel.getRepeating(),
                reminderDisplayModel.getCustomRepeatingDays(),
                reminderDisplayModel.getChosenRepeatingDays(),
                reminderDisplayModel.getCustomRepeatingHours(),
                reminderDisplayModel.getDisabled(),
                reminderDisplayModel.getRemindUntilAttended()
        );
    }
}
