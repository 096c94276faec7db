package at.mdroid.reminder.recyclerView;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import at.mdroid.reminder.MainActivity;
import at.mdroid.reminder.R;
import at.mdroid.reminder.utils.ReminderPreferences;

/**
 * Swipe handling for reminder cards: swipes in either horizontal direction, a card that fades with
 * distance, and a delete icon drawn beside it.
 */
public class SwipeToDeleteCallback extends ItemTouchHelper.Callback {
    private final Drawable deleteIcon;
    private final MainActivity activity;

    public SwipeToDeleteCallback(@NonNull MainActivity activity) {
        this.activity = activity;

        deleteIcon = ContextCompat.getDrawable(activity, R.drawable.ic_delete_gray_24dp);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Passes the absolute adapter position, which is NO_POSITION (-1) when the row is no
        // longer bound, so the activity has to cope with that value.
        activity.onReminderSwiped(viewHolder.getAbsoluteAdapterPosition());
    }

    /**
     * If swipe-to-delete is disabled in preferences return no movement possible
     *
     * @param recyclerView the RecyclerView to which ItemTouchHelper is attached to.
     * @param viewHolder   the ViewHolder for which the movement information is necessary.
     *
     * @return int encoded movement flags
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Read on every call, so a changed preference takes effect at the next touch without
        // reattaching the helper.
        var isSwipeToDeleteDisabled = ReminderPreferences.getInstance().isSwipeToDeleteDisabled(activity);

        // Only a ReminderViewHolder with the preference on gets START | END. Header rows and
        // everything else get makeMovementFlags(0, 0).
        return !(viewHolder instanceof ReminderViewHolder) || isSwipeToDeleteDisabled ?
                ItemTouchHelper.Callback.makeMovementFlags(0, 0) :
                ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only swipes get the fade and the icon. Every action state still reaches super.onChildDraw below.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View itemView = viewHolder.itemView;

            // Fades with swipe distance: dX -270 on a 1080-wide list gives alpha 0.75, and at full
            // width alpha reaches 0.
            itemView.setAlpha(1.0f - Math.abs(dX) / recyclerView.getWidth());

            // Without the drawable, the card still fades but shows no icon.
            if (deleteIcon != null) {
                var itemHeight = itemView.getBottom() - itemView.getTop();
                var intrinsicWidth = deleteIcon.getIntrinsicWidth();
                var intrinsicHeight = deleteIcon.getIntrinsicHeight();

                // Centres the icon vertically in the item. A 200-high item with a 48-high icon
                // leaves 76 above it.
                var iconHeightSpacing = (itemHeight - intrinsicHeight) / 2;
                var iconOffset = 80;

                var top = itemView.getTop() + iconHeightSpacing;
                var bottom = top + intrinsicHeight;
                var left = 0;
                var right = 0;

                // The icon sits iconOffset pixels in from the edge the card moves away from, which
                // is the side being uncovered.
                if (dX < 0) {  // right to left
                    right = itemView.getRight() - iconOffset;
                    left = right - intrinsicWidth;
                } else { // left to right
                    left = itemView.getLeft() + iconOffset;
                    right = left + intrinsicWidth;
                }

                deleteIcon.setBounds(left, top, right, bottom);
                deleteIcon.draw(canvas);
            }
        }

        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
