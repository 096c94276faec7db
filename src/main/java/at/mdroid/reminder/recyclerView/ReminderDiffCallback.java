/*
 * Tells DiffUtil how reminder rows compare. Two items are the same row when getId matches, and
 * that row needs rebinding only when equals fails. Both checks are also exposed as public helpers.
 */
package at.mdroid.reminder.recyclerView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import at.mdroid.reminder.models.ReminderDisplayModel;

public final class ReminderDiffCallback extends DiffUtil.ItemCallback<ReminderDisplayModel> {
    /**
     * The callback holds no state, so one shared instance serves every list, and the private
     * constructor blocks other instances.
     */
    public static final ReminderDiffCallback INSTANCE = new ReminderDiffCallback();

    private ReminderDiffCallback() {
    }

    @Override
    public boolean areContentsTheSame(@NonNull ReminderDisplayModel oldItem, @NonNull ReminderDisplayModel newItem) {
        return areContentsEqual(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(@NonNull ReminderDisplayModel oldItem, @NonNull ReminderDisplayModel newItem) {
        return areIdsEqual(oldItem, newItem);
    }

    /**
     * Uses ReminderDisplayModel.equals, so any field that equals
     * compares counts as content.
     */
    public boolean areContentsEqual(@NonNull ReminderDisplayModel oldItem, @NonNull ReminderDisplayModel newItem) {
        return oldItem.equals(newItem);
    }

    /**
     * Matching ids let DiffUtil treat an edited reminder as a change in place rather than a
     * removal plus an insertion.
     */
    public boolean areIdsEqual(@NonNull ReminderDisplayModel oldItem, @NonNull ReminderDisplayModel newItem) {
        return oldItem.getId() == newItem.getId();
    }
}
