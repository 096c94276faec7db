/*
 * Renders the grouped reminder list as cards and header rows, and hands taps back to MainActivity.
 * getItemViewType picks one of three view types from each model's header and disabled flags.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the holder, casting
 * it by that same type. List contents arrive through ListAdapter, which compares each new list
 * with ReminderDiffCallback, so the adapter keeps no list state beyond currentList. A click opens
 * the editor, and a long press toggles the reminder through the activity.
 */
package at.mdroid.reminder.recyclerView

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import at.mdroid.reminder.MainActivity
import at.mdroid.reminder.R
import at.mdroid.reminder.models.Category
import at.mdroid.reminder.models.ReminderDisplayModel
import at.mdroid.reminder.models.Repeating
import at.mdroid.reminder.utils.ReminderListUtils
import at.mdroid.reminder.utils.ReminderUtils
import java.util.Calendar

class ReminderAdapter(
    private val activity: MainActivity,
) : ListAdapter<ReminderDisplayModel, RecyclerView.ViewHolder>(ReminderDiffCallback.INSTANCE) {

    /**
     * Sends the id, the tapped card view and the disabled flag to the activity; the model is the
     * one captured when this card was last bound.
     */
    private fun onReminderClick(model: ReminderDisplayModel, view: View) {
        activity.openEditReminder(model.id, view, model.disabled)
    }

    private fun onReminderLongClick(model: ReminderDisplayModel, v: View): Boolean {
        v.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS)
        // copy() gives the activity a new instance rather than the object held in currentList;
        // returning true consumes the long press so the click listener does not also fire.
        activity.toggleReminder(model.copy())
        return true
    }

    /**
     * Unlike getItem, an out-of-range position gives null instead of throwing, e.g. position 5 on
     * a three-item list.
     */
    fun getItemAt(position: Int): ReminderDisplayModel? = currentList.getOrNull(position)

    override fun getItemViewType(position: Int): Int {
        val model = getItem(position)
        return when {
            // header is checked first, so a header row is never given the disabled type even if
            // its disabled flag is set.
            model.header -> HEADER_TYPE
            model.disabled -> DISABLED_TYPE
            else -> VIEW_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = getItem(position)

        // itemViewType is the value getItemViewType returned for this row, so the casts below
        // match the holder that onCreateViewHolder built for it.
        if (holder.itemViewType == HEADER_TYPE) {
            (holder as HeaderViewHolder).headerTextView.text = model.title
        } else {
            val reminderViewHolder = holder as ReminderViewHolder
            reminderViewHolder.cardTitle.text = model.title

            // Disabled rows have their own view type and so their own holder pool, so they never
            // reuse an icon set here for an enabled row.
            if(!model.disabled) {
                if (model.category == Category.PAST) {
                    reminderViewHolder.cardImage.setImageResource(R.drawable.ic_reminder_past)
                } else {
                    reminderViewHolder.cardImage.setImageResource(R.drawable.ic_reminder_active)
                }
            }
            reminderViewHolder.cardDate.text = ReminderUtils.formatDate(activity, model.calendar)
            reminderViewHolder.cardTime.text = ReminderUtils.formatTime(activity, model.calendar.get(
                Calendar.HOUR_OF_DAY), model.calendar.get(Calendar.MINUTE))

            // Every visibility below is set in both branches because holders are recycled and
            // would otherwise keep the state of the row they last showed.
            if (model.repeating != Repeating.NEVER) {
                reminderViewHolder.cardRepeating.text = ReminderListUtils.getRepeatingText(activity, model)
                reminderViewHolder.cardRepeatingImage.visibility = View.VISIBLE
                reminderViewHolder.cardRepeating.visibility = View.VISIBLE
            } else {
                reminderViewHolder.cardRepeatingImage.visibility = View.GONE
                reminderViewHolder.cardRepeating.visibility = View.GONE
            }

            if (model.remindUntilAttended) {
                reminderViewHolder.cardUntilAttendedImageView.visibility = View.VISIBLE
                reminderViewHolder.cardUntilAttendedTextView.visibility = View.VISIBLE
            } else {
                reminderViewHolder.cardUntilAttendedImageView.visibility = View.GONE
                reminderViewHolder.cardUntilAttendedTextView.visibility = View.GONE
            }

            if (model.category == Category.UPCOMING) {
                val days = ReminderUtils.daysUntil(model.calendar)
                // A count of 0 or 1 both show the tomorrow text; a count of 3 is formatted into
                // reminder_in_days as 3.
                if (days <= 1) {
                    reminderViewHolder.cardDaysIndicatorText.text = activity.getString(R.string.reminder_tomorrow)
                } else {
                    reminderViewHolder.cardDaysIndicatorText.text = activity.getString(R.string.reminder_in_days, days)
                }
                reminderViewHolder.cardDaysIndicatorText.visibility = View.VISIBLE
                reminderViewHolder.cardDaysIndicatorView.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the indicator's space, so the card layout does
                // not shift between categories.
                reminderViewHolder.cardDaysIndicatorText.visibility = View.INVISIBLE
                reminderViewHolder.cardDaysIndicatorView.visibility = View.INVISIBLE
            }

            // The listeners are set again on every bind so they capture this row's model and not
            // the one a recycled holder showed before.
            reminderViewHolder.cardView.setOnClickListener {
                onReminderClick(model, it)
            }

            reminderViewHolder.cardView.setOnLongClickListener {
                onReminderLongClick(model, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only types 2 and 0 get reminder cards, and both card layouts are wrapped in the same
        // holder class; any other value, which here can only be HEADER_TYPE, gets the header
        // layout.
        return when (viewType) {
            DISABLED_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.reminder_cardview_disabled, parent, false)
                ReminderViewHolder(view)
            }
            VIEW_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.reminder_cardview_default, parent, false)
                ReminderViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.reminder_row_header, parent, false)
                HeaderViewHolder(view)
            }
        }
    }

    /**
     * The values only need to differ from one another, since they are only compared with each
     * other and never used as indexes.
     */
    companion object {
        private const val HEADER_TYPE = 4
        private const val DISABLED_TYPE = 2
        private const val VIEW_TYPE = 0
    }
}
