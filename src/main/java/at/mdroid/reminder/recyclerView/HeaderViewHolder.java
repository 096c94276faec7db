/*
 * Caches a header row's headerTextView, looked up once at construction; @Keep stops code shrinking
 * from removing or renaming the class.
 */
package at.mdroid.reminder.recyclerView;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import at.mdroid.reminder.R;

@Keep
class HeaderViewHolder extends RecyclerView.ViewHolder {
    final TextView headerTextView;

    HeaderViewHolder(View view) {
        super(view);
        headerTextView = view.findViewById(R.id.headerTextView);
    }
}
