package at.mdroid.reminder.models;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ReminderEntityKt {
    /**
     * Keeps the input order, and an empty list gives an empty result. The result list is sized to
     * the input up front.
     */
    public static final List<ReminderDisplayModel> toDisplayModelList(List<ReminderEntity> list) {
        List<ReminderEntity> entities = list;
        ArrayList<ReminderDisplayModel> arrayList = new ArrayList<>(entities.size());
        Iterator<ReminderEntity> it = entities.iterator();
        while (it.hasNext()) {
            arrayList.add(toDisplayModel((ReminderEntity) it.next()));
        }
        return arrayList;
    }

    /**
     * Every model starts with false and Category.PAST. Neither value is taken from the entity.
     */
    public static final ReminderDisplayModel toDisplayModel(ReminderEntity reminderEntity) {
        return new ReminderDisplayModel(
                reminderEntity.getId(),
                reminderEntity.getTitle(),
                reminderEntity.getCalendar(),
                reminderEntity.getRepeating(),
                reminderEntity.getCustomRepeatingDays(),
                reminderEntity.getChosenRepeatingDays(),
                reminderEntity.getCustomRepeatingHours(),
                reminderEntity.getDisabled(),
                reminderEntity.getRemindUntilAttended(),
                false,
                Category.PAST
        );
    }
}
