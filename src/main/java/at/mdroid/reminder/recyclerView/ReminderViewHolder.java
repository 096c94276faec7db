/*
 * Caches a reminder card's child views, looked up once when the holder is created, so binding a
 * row needs no findViewById calls. SwipeToDeleteCallback allows swipes only for holders of this
 * class, so header rows cannot be swiped away.
 */
package at.mdroid.reminder.recyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import at.mdroid.reminder.R;

@Keep
class ReminderViewHolder extends RecyclerView.ViewHolder {
    final CardView cardView;

    final TextView cardTitle;
    final TextView cardDate;
    final TextView cardTime;
    final TextView cardRepeating;
    final ImageView cardRepeatingImage;
    final ImageView cardImage;

    final ImageView cardUntilAttendedImageView;
    final TextView cardUntilAttendedTextView;
    final TextView cardDaysIndicatorText;
    final View cardDaysIndicatorView;

    /**
     * findViewById returns null for any id missing from the inflated layout, so each field relies
     * on the card layout containing its id.
     */
    ReminderViewHolder(View view) {
        super(view);
        cardView = view.findViewById(R.id.card_view);

        cardTitle = view.findViewById(R.id.card_title);
        cardDate = view.findViewById(R.id.card_date);
        cardTime = view.findViewById(R.id.card_time);
        cardRepeating = view.findViewById(R.id.card_repeating);
        cardRepeatingImage = view.findViewById(R.id.card_repeating_image);
        cardImage = view.findViewById(R.id.card_image);

        cardUntilAttendedImageView = view.findViewById(R.id.card_until_attended_image);
        cardUntilAttendedTextView = view.findViewById(R.id.card_until_attended_text);
        cardDaysIndicatorText = view.findViewById(R.id.card_days_indicator_text);
        cardDaysIndicatorView = view.findViewById(R.id.card_days_indicator_view);
    }
}
