// Stand-in for the WeekdaysPicker widget library, which no registry here serves: a row of seven day toggles.
package com.dpro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Seven toggles, one per day of the week, labelled with the default locale's short day names.
 * Days are Calendar.SUNDAY..Calendar.SATURDAY. Shown Monday first unless Sunday-first is set.
 */
public class WeekdaysPicker extends LinearLayout {
    private static final int DAYS_IN_WEEK = 7;

    /** The toggle of each day, at index (Calendar day - 1). */
    private final CheckBox[] dayToggles = new CheckBox[DAYS_IN_WEEK];
    private boolean sundayFirstDay;
    private OnWeekdaysChangeListener changeListener;

    public WeekdaysPicker(Context context) {
        this(context, null);
    }

    public WeekdaysPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        String[] shortDayNames = DateFormatSymbols.getInstance(Locale.getDefault()).getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            CheckBox toggle = new CheckBox(context);
            toggle.setText(shortDayNames[day]);
            final int dayOfWeek = day;
            // A click has already flipped the toggle when this runs; setChecked from code does not click.
            toggle.setOnClickListener(view -> notifyDayToggled(dayOfWeek));
            dayToggles[day - 1] = toggle;
        }
        redrawDays();
    }

    /** Selects exactly the given Calendar days; null or empty selects none. */
    public void setSelectedDays(List<Integer> days) {
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            dayToggles[day - 1].setChecked(false);
        }
        if (days == null) {
            return;
        }
        for (Integer day : days) {
            dayToggles[day - 1].setChecked(true);
        }
    }

    /** A new list of the selected Calendar days, in ascending order. */
    public List<Integer> getSelectedDays() {
        List<Integer> selected = new ArrayList<>();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            if (dayToggles[day - 1].isChecked()) {
                selected.add(day);
            }
        }
        return selected;
    }

    public boolean noDaySelected() {
        return getSelectedDays().isEmpty();
    }

    /** Takes effect at the next redrawDays(). */
    public void setSundayFirstDay(boolean sundayFirstDay) {
        this.sundayFirstDay = sundayFirstDay;
    }

    /** Lays the seven toggles out again in week order, starting on Sunday or Monday. */
    public void redrawDays() {
        removeAllViews();
        int firstDay = sundayFirstDay ? Calendar.SUNDAY : Calendar.MONDAY;
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            int day = (firstDay - 1 + i) % DAYS_IN_WEEK + 1;
            addView(dayToggles[day - 1], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setOnWeekdaysChangeListener(OnWeekdaysChangeListener listener) {
        this.changeListener = listener;
    }

    private void notifyDayToggled(int dayOfWeek) {
        if (changeListener != null) {
            changeListener.onChange(this, dayOfWeek, getSelectedDays());
        }
    }

    @FunctionalInterface
    public interface OnWeekdaysChangeListener {
        /** Called after the user toggles a day. */
        void onChange(View view, int clickedDayOfWeek, List<Integer> selectedDays);
    }
}
