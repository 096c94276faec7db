/*
 * Lets the user create a new reminder or edit an existing one. onCreate binds the views and
 * listeners, and when the intent carries a non-zero reminder id it asks the view model to load
 * that reminder; the observer then passes it to showReminder, which copies it into the form. The
 * year, month, day, hour and minute fields hold the chosen moment: initDateTime fills them from
 * now or from the loaded reminder, and the date and time pickers overwrite them.
 * onCreateOrSaveReminderClicked validates the form, maps the checked radio button and number
 * inputs to a Repeating value, saves through the view model, schedules the alarm and finishes. The
 * error flags record which inputs are tinted, so the text watchers and resetInputErrors can undo
 * exactly those errors.
 */
package at.mdroid.reminder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.transition.Transition;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import at.mdroid.reminder.models.ReminderEntity;
import at.mdroid.reminder.models.Repeating;
import at.mdroid.reminder.utils.AlarmScheduler;
import at.mdroid.reminder.utils.ReminderMapper;
import at.mdroid.reminder.utils.ReminderUtils;
import at.mdroid.reminder.views.ClickHandledRadioGroup;

import com.dpro.widgets.WeekdaysPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import listeners.RadioGroupClickListener;
import app.reminder.list.ReminderViewModel;

/**
 * An activity to create or edit reminders. Hosts UI to define properties of the reminder.
 */
public class CreateReminderActivity extends LoggingActivity implements RadioGroupClickListener {

    private EditText titleInput;
    private ImageView clearTitleButton;

    private TextView dateText;
    private TextView timeText;

    private TextView titleErrorText;
    private TextView dateErrorText;
    private TextView daysErrorText;
    private TextView weekdaysErrorText;
    private TextView hoursErrorText;

    private ClickHandledRadioGroup repeatingGroup;

    private RadioButton dailyRadio;
    private RadioButton weeklyRadio;
    private RadioButton monthlyRadio;
    private RadioButton quarterlyRadio;
    private RadioButton sixMonthlyRadio;
    private RadioButton annuallyRadio;
    private RadioButton customDaysRadio;
    private EditText customDaysInput;
    private RadioButton dayChooserRadio;
    private WeekdaysPicker weekdaysPicker;
    private RadioButton customHoursRadio;
    private EditText customHoursInput;

    /**
     * The chosen moment, with month zero-based as in Calendar. year stays 0 until initDateTime
     * first runs, and onStart relies on that to fill the fields only once.
     */
    private int year, month, day;
    private int hour, minute;

    private CheckBox remindUntilAttendedBox;

    /**
     * isEditing is set in onCreate when the intent carries a non-zero id. reminder stays null
     * until showReminder receives the loaded entity, so reads of reminder in edit mode depend on
     * that load having arrived.
     */
    private boolean isEditing;
    private ReminderEntity reminder;

    /**
     * Each flag is true while its input shows the red tint and error text. The watchers and
     * resetInputErrors check it so they clear an error only when one is shown.
     */
    private boolean titleErrorShown;
    private boolean daysErrorShown;
    private boolean hoursErrorShown;

    private ImageView expandIcon;
    private LinearLayout repeatOptionsLayout;
    /**
     * Read by toggleRepeatOptions to pick the direction. expandRepeatOptions and
     * collapseRepeatOptions are the only methods that change it.
     */
    private boolean repeatOptionsExpanded;

    private InputMethodManager inputMethodManager;

    /**
     * State sets for the expand icon. The negated attribute matches a state list drawable's
     * unchecked entry, and the plain attribute matches its checked entry.
     */
    private final int[] uncheckedState = {-android.R.attr.state_checked};
    private final int[] checkedState = {android.R.attr.state_checked};

    private ReminderViewModel viewModel;


    /**
     * mutate() gives this EditText's background its own drawable state, so the red filter does not
     * spread to other views that share the same background resource.
     */
    private void showErrorTint(EditText editText) {
        Drawable editTextDrawable = editText.getBackground();
        editTextDrawable.mutate().setColorFilter(ContextCompat.getColor(this, R.color.ui_error), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Animates only when the visibility really has to change; a second call with the same value
     * returns early. Showing starts from zero alpha and scale and grows to full size. Hiding
     * shrinks and fades, and sets INVISIBLE only when the animation ends, so the button keeps its
     * layout space throughout.
     */
    private void animateClearButton(boolean show) {
        AnimatorListenerAdapter listener;
        if (show && clearTitleButton.getVisibility() != View.VISIBLE) {
            clearTitleButton.setAlpha(0f);
            clearTitleButton.setScaleX(0f);
            clearTitleButton.setScaleY(0f);
            clearTitleButton.setVisibility(View.VISIBLE);
            // animate() returns the same ViewPropertyAnimator on every call, so a hide listener
            // left over from an earlier call would otherwise fire at the end of this show
            // animation and hide the button again.
            listener = null;
        } else if (!show && clearTitleButton.getVisibility() != View.INVISIBLE) {
            listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    clearTitleButton.setVisibility(View.INVISIBLE);
                }
            };
        } else {
            return;
        }
        clearTitleButton.animate()
                .alpha(show ? 1f : 0f)
                .scaleX(show ? 1f : 0f)
                .scaleY(show ? 1f : 0f)
                .setDuration(500L)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .setListener(listener);
    }

    /**
     * A true argument picks the delete wording and false the reset wording. Both variants confirm
     * through onDeleteConfirmed, so the same delete path runs either way.
     */
    private void showDeleteDialog(boolean reminderWillBeDeleted) {
        String title = reminderWillBeDeleted
                ? getString(R.string.delete_reminder_title)
                : getString(R.string.reminder_reset_title);
        String message = reminderWillBeDeleted
                ? getString(R.string.delete_reminder_text)
                : getString(R.string.reminder_reset_text);

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.delete_reminder_ok), this::onDeleteConfirmed)
                .setNegativeButton(getString(R.string.delete_reminder_cancel), CreateReminderActivity::onDeleteCancelled)
                .create()
                .show();
    }


    /**
     * Reads the loaded reminder's time only when editing and the reminder has already arrived;
     * otherwise it uses the current time. For example, a stored time of 9:05 gives hour 9 and
     * minute 5, and a date in the fourth month is stored as month 3.
     */
    private void initDateTime() {
        Calendar time = isEditing && reminder != null
                ? reminder.getCalendar()
                : Calendar.getInstance();
        year = time.get(Calendar.YEAR);
        month = time.get(Calendar.MONTH);
        day = time.get(Calendar.DAY_OF_MONTH);
        hour = time.get(Calendar.HOUR_OF_DAY);
        minute = time.get(Calendar.MINUTE);

        updateDateText();
        updateTimeText();
    }

    /**
     * Builds a Calendar at midnight of the chosen day only to hand it to the formatter. Seconds
     * are set to 0, while milliseconds keep the value from getInstance.
     */
    private void updateDateText() {
        Calendar date = Calendar.getInstance();
        date.set(year, month, day, 0, 0, 0);
        dateText.setText(ReminderUtils.formatDate(this, date));
    }

    private void updateTimeText() {
        timeText.setText(ReminderUtils.formatTime(this, hour, minute));
    }

    /**
     * Clears both the scheduled alarms and any posted notifications, each under the reminder id
     * and under id + 1.
     */
    private void cancelReminder(int id) {
        cancelAlarm(id);
        cancelNotification(id);
    }

    private void cancelAlarm(int id) {
        AlarmScheduler.cancelAlarm(this, id);
        AlarmScheduler.cancelAlarm(this, id + 1);
    }

    /**
     * Cancelling an id with no posted notification has no effect, so both cancel calls are made
     * unconditionally.
     */
    private void cancelNotification(int id) {
        NotificationManagerCompat notificationMgr = NotificationManagerCompat.from(this);
        notificationMgr.cancel(id);
        notificationMgr.cancel(id + 1);
    }


    /**
     * Undoes showErrorTint. onCreate also calls it on every input so they all start untinted,
     * matching the error flags' initial false.
     */
    private void clearErrorTint(EditText editText) {
        Drawable editTextDrawable = editText.getBackground();
        editTextDrawable.mutate().clearColorFilter();
    }

    private void collapseRepeatOptions() {
        // With merge set to true, the checked state is added to the icon's current drawable state,
        // and the icon switches image.
        expandIcon.setImageState(uncheckedState, true);
        repeatOptionsLayout.setVisibility(View.GONE);
        repeatOptionsExpanded = false;
    }

    /**
     * Alarms and notifications are cancelled before the database row is removed. The same result
     * code is set as on save.
     */
    private void deleteReminderAndFinish() {
        cancelReminder(reminder.getId());
        viewModel.deleteReminder(reminder.getId());
        Toast.makeText(this, R.string.reminder_deleted, Toast.LENGTH_LONG).show();
        setResult(MainActivity.REMINDER_SAVED, null);
        finish();
        // Called right after finish, so the closing uses the backward slide animations instead of
        // the default ones.
        overridePendingTransition(R.anim.activity_prev_in, R.anim.activity_prev_out);
    }

    private void expandRepeatOptions() {
        expandIcon.setImageState(checkedState, true);
        repeatOptionsLayout.setVisibility(View.VISIBLE);
        repeatOptionsExpanded = true;
    }

    /**
     * Any exception from the input method manager is printed and swallowed, so a failed hide never
     * stops the click handler that calls it.
     */
    private void hideKeyboard() {
        try {
            inputMethodManager.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Emptying the text fires the title watcher, which then animates the clear button away.
     */
    private void clearTitle(View view) {
        titleInput.setText("");
    }

    /**
     * Stores the picked date and resets both texts to the color passed in from onCreate. This
     * undoes the red that a failed date check sets, and it also hides the date error.
     */
    private void onDateSet(int textColor, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        CreateReminderActivity.this.year = year;
        CreateReminderActivity.this.month = monthOfYear;
        CreateReminderActivity.this.day = dayOfMonth;

        dateText.setTextColor(textColor);
        timeText.setTextColor(textColor);
        dateErrorText.setVisibility(View.INVISIBLE);

        updateDateText();
    }

    private void showDatePicker(int textColor, View v) {
        hideKeyboard();
        // The dialog opens at the date currently held, and the lambda captures the primary color
        // for onDateSet.
        DatePickerDialog dpd =
                new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> onDateSet(textColor, view, year, monthOfYear, dayOfMonth), year, month, day);
        dpd.show();
    }

    /**
     * Like onDateSet, it clears a date error, because the date check covers the combined date and
     * time.
     */
    private void onTimeSet(int textColor, TimePicker view, int hourOfDay, int minute) {
        CreateReminderActivity.this.hour = hourOfDay;
        CreateReminderActivity.this.minute = minute;

        dateText.setTextColor(textColor);
        timeText.setTextColor(textColor);
        dateErrorText.setVisibility(View.INVISIBLE);

        updateTimeText();
    }

    private void showTimePicker(int textColor, View v) {
        hideKeyboard();
        // The picker follows the device's 12- or 24-hour setting, as DateFormat.is24HourFormat
        // reports it.
        TimePickerDialog tpd = new TimePickerDialog(this, (view, hourOfDay, min) -> onTimeSet(textColor, view, hourOfDay, min), hour, minute, DateFormat.is24HourFormat(this));
        tpd.show();
    }

    private void toggleRepeatOptions(View v) {
        if (!repeatOptionsExpanded) {
            // The keyboard is hidden only when the panel opens.
            hideKeyboard();
            expandRepeatOptions();
        } else {
            collapseRepeatOptions();
        }
    }

    private void onWeekdaysChanged(View view, int clicked, List days) {
        if (!dayChooserRadio.isChecked()) {
            // When a day is clicked while another repeating option is selected switch to the day chooser
            dayChooserRadio.callOnClick();
        }
        weekdaysErrorText.setVisibility(View.GONE);
    }

    private void onDeleteConfirmed(DialogInterface dialog, int id) {
        // The delete and finish run before the dialog is dismissed.
        deleteReminderAndFinish();
        dialog.dismiss();
    }

    private static void onDeleteCancelled(DialogInterface dialog, int id) {
        dialog.dismiss();
    }


    /**
     * Runs each time the observer registered in onCreate receives a reminder. It keeps the entity,
     * switches the screen title to edit mode and copies every field into the form.
     */
    private void showReminder(ReminderEntity reminder) {
        this.reminder = reminder;

        setTitle(getString(R.string.reminder_edit_title));

        // title
        titleInput.setText(this.reminder.getTitle());
        try {
            // Puts the cursor after the loaded title. The IndexOutOfBoundsException catch keeps a
            // failed selection from stopping the rest of the form fill.
            titleInput.setSelection(titleInput.getText().length());
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Must follow the assignment of this.reminder, because initDateTime reads the reminder's
        // time only when that field is set.
        initDateTime();

        // repeating
        if (this.reminder.getRepeating() == Repeating.DAILY) {
            dailyRadio.callOnClick();

        } else if (this.reminder.getRepeating() == Repeating.WEEKLY) {
            weeklyRadio.callOnClick();
            expandRepeatOptions();

        } else if (this.reminder.getRepeating() == Repeating.MONTHLY) {
            expandRepeatOptions();
            monthlyRadio.callOnClick();

        } else if (this.reminder.getRepeating() == Repeating.QUARTERLY) {
            expandRepeatOptions();
            quarterlyRadio.callOnClick();

        } else if (this.reminder.getRepeating() == Repeating.SIX_MONTHLY) {
            expandRepeatOptions();
            sixMonthlyRadio.callOnClick();

        } else if (this.reminder.getRepeating() == Repeating.ANNUALLY) {
            expandRepeatOptions();
            annuallyRadio.callOnClick();

        } else if (this.reminder.getRepeating() == Repeating.CUSTOM_DAYS) {
            expandRepeatOptions();
            customDaysRadio.callOnClick();
            // The stored interval is written back as text, so the save path later parses it from
            // the input again.
            customDaysInput.setText(String.valueOf(this.reminder.getCustomRepeatingDays()));

        } else if (this.reminder.getRepeating() == Repeating.DAY_CHOOSER) {
            expandRepeatOptions();
            dayChooserRadio.callOnClick();
            weekdaysPicker.setSelectedDays(this.reminder.getChosenRepeatingDays());

        } else if (this.reminder.getRepeating() == Repeating.CUSTOM_HOURS) {
            expandRepeatOptions();
            customHoursRadio.callOnClick();
            customHoursInput.setText(String.valueOf(this.reminder.getCustomRepeatingHours()));
        }

        // remind until attended
        remindUntilAttendedBox.setChecked(this.reminder.getRemindUntilAttended());
    }

    /**
     * Clears the custom days, custom hours and weekday errors. It also drops focus from a number
     * input whose own radio is not checked, so that field stops holding focus once another option
     * is picked.
     */
    @Override
    public void resetInputErrors() {
        // custom days error
        if (daysErrorShown) {
            clearErrorTint(customDaysInput);
            daysErrorText.setVisibility(View.GONE);
            daysErrorShown = false;
        }
        if (!customDaysRadio.isChecked() && customDaysInput.hasFocus()) {
            customDaysInput.clearFocus();
        }

        // custom hours error
        if (hoursErrorShown) {
            clearErrorTint(customHoursInput);
            hoursErrorText.setVisibility(View.GONE);
            hoursErrorShown = false;
        }
        if (!customHoursRadio.isChecked() && customHoursInput.hasFocus()) {
            customHoursInput.clearFocus();
        }

        // weekdays error
        weekdaysErrorText.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so any theme it sets is already in place when the layout is
        // inflated.
        ReminderUtils.applyTheme(this);

        setContentView(R.layout.activity_create_reminder);

        // The provider is scoped to this activity, so the same ReminderViewModel instance survives
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(ReminderViewModel.class);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        titleInput = findViewById(R.id.edit_text_title);
        clearTitleButton = findViewById(R.id.button_clear_title);

        dateText = findViewById(R.id.text_date);
        timeText = findViewById(R.id.text_time);

        titleErrorText = findViewById(R.id.error_title);
        dateErrorText = findViewById(R.id.error_date);
        daysErrorText = findViewById(R.id.error_days);
        hoursErrorText = findViewById(R.id.error_hours);
        weekdaysErrorText = findViewById(R.id.error_weekdays);

        repeatingGroup = findViewById(R.id.radio_group_repeating);
        dailyRadio = findViewById(R.id.radio_daily);
        weeklyRadio = findViewById(R.id.radio_weekly);
        monthlyRadio = findViewById(R.id.radio_monthly);
        quarterlyRadio = findViewById(R.id.radio_quarterly);
        sixMonthlyRadio = findViewById(R.id.radio_six_monthly);
        annuallyRadio = findViewById(R.id.radio_annually);
        customDaysRadio = findViewById(R.id.radio_custom_days);
        customDaysInput = findViewById(R.id.edit_custom_days);
        dayChooserRadio = findViewById(R.id.radio_day_chooser);
        weekdaysPicker = findViewById(R.id.ui_weekdays_picker);
        customHoursRadio = findViewById(R.id.radio_custom_hours);
        customHoursInput = findViewById(R.id.edit_custom_hours);

        expandIcon = findViewById(R.id.img_expand);
        repeatOptionsLayout = findViewById(R.id.layout_repeat_options);

        remindUntilAttendedBox = findViewById(R.id.check_remind_until_attended);

        // Resolved once here and captured by the date and time click lambdas. A successful pick
        // then resets red error text to this color.
        final int primaryColor = ContextCompat.getColor(this,
                ReminderUtils.resolveThemeAttribute(getTheme(), R.attr.colorPrimary));
        // Starting each input with no color filter gives every error flag a true baseline of
        // false.
        clearErrorTint(titleInput);
        clearErrorTint(customDaysInput);
        clearErrorTint(customHoursInput);

        // let the week start on Sunday if needed
        if (ReminderUtils.isAmericanLocale()) {
            weekdaysPicker.setSundayFirstDay(true);
            weekdaysPicker.redrawDays();
        }

        // title input listener
        titleInput.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Shows the clear button whenever the title has text and hides it when the
                        // title is empty. The title error is cleared as soon as the text becomes
                        // non-empty.
                        if (titleInput.getText() != null) {
                            String text = titleInput.getText().toString();
                            if (!text.isEmpty()) {
                                if (titleErrorShown) {
                                    clearErrorTint(titleInput);
                                    titleErrorText.setVisibility(View.INVISIBLE);
                                    titleErrorShown = false;
                                }
                                animateClearButton(true);
                            } else {
                                animateClearButton(false);
                            }
                        }
                    }
                });

        customDaysInput.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Typing a number clears the days error and selects the custom days option
                        // if another one is checked. Emptying the field selects nothing and
                        // changes no error.
                        if (customDaysInput.getText() != null) {
                            String text = customDaysInput.getText().toString();
                            if (!text.isEmpty()) {
                                if (daysErrorShown) {
                                    clearErrorTint(customDaysInput);
                                    daysErrorText.setVisibility(View.GONE);
                                    daysErrorShown = false;
                                }
                                if (!customDaysRadio.isChecked()) {
                                    customDaysRadio.callOnClick();
                                }
                            }
                        }
                    }
                });

        customHoursInput.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Mirrors the custom days watcher for the hours input and its radio.
                        if (customHoursInput.getText() != null) {
                            String text = customHoursInput.getText().toString();
                            if (!text.isEmpty()) {
                                if (hoursErrorShown) {
                                    clearErrorTint(customHoursInput);
                                    hoursErrorText.setVisibility(View.GONE);
                                    hoursErrorShown = false;
                                }
                                if (!customHoursRadio.isChecked()) {
                                    customHoursRadio.callOnClick();
                                }
                            }
                        }
                    }
                });

        clearTitleButton.setOnClickListener(this::clearTitle);
        repeatingGroup.setOnRadioButtonClickListener(this);

        dateText.setOnClickListener(v -> showDatePicker(primaryColor, v));

        timeText.setOnClickListener(v -> showTimePicker(primaryColor, v));

        expandIcon.setOnClickListener(this::toggleRepeatOptions);

        weekdaysPicker.setOnWeekdaysChangeListener((v, clicked, days) -> onWeekdaysChanged(v, clicked, days));

        // 0 is the default when the extra is missing, so any non-zero id switches the screen into
        // edit mode.
        int reminderId = getIntent().getIntExtra("EXTRA_REMINDER_ID", 0);
        if (reminderId != 0) {
            isEditing = true;
            // The result arrives later through the observer registered below, which calls
            // showReminder.
            viewModel.loadReminder(reminderId);
        }

        if (isEditing) {
            // Only edit mode swaps the add button for the delete button. Create mode keeps the
            // layout's own visibility.
            View deleteBtn = findViewById(R.id.create_reminder_delete_button); // Show delete button
            View addBtn = findViewById(R.id.create_reminder_add_button); // Hide add button
            addBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.VISIBLE);
        }

        // if we launch a transition, hide the text view until the transition completes
        boolean appShortcut = getIntent().getBooleanExtra("EXTRA_APP_SHORTCUT", false);
        // The listener is added only on a fresh start that is not an app shortcut launch. After
        // recreation or a shortcut launch, the add text stays visible from the start.
        if (savedInstanceState == null && !appShortcut) {
            TextView createButton = findViewById(R.id.create_reminder_add_text);
            createButton.setVisibility(View.INVISIBLE);
            getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // Both end and cancel restore the text, so it cannot stay hidden when the
                    // transition is interrupted.
                    createButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    createButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });
        }

        // Registered after isEditing is set and the load is requested; showReminder fills the form
        // whenever a value is delivered.
        viewModel.getReminder().observe(this, this::showReminder);

        titleInput.requestFocus();
    }


    /**
     * Runs every check before returning, so all failing fields show their errors at once, not just
     * the first one.
     */
    public void onCreateOrSaveReminderClicked(View v) {
        // The title is trimmed, so a title of only spaces fails the empty check below.
        String title = titleInput.getText() != null ? titleInput.getText().toString().trim() : null;

        // Preliminary validation checks: title given, valid date chosen and repeating options filled in

        boolean noTitleEntered = false;
        boolean dateIsInvalid = false;
        boolean daysNotSelected = false;
        boolean weekdaysNotSelected = false;
        boolean hoursNotSelected = false;

        if (title == null || title.isEmpty()) {
            showErrorTint(titleInput);
            titleErrorText.setVisibility(View.VISIBLE);
            titleErrorShown = true;
            noTitleEntered = true;
        }

        // Seconds are set to 0, while milliseconds keep those of getInstance. Adding one minute
        // lets a time in the current minute pass. At 10:15:40, a choice of 10:15 becomes 10:16:00,
        // which is not before now, while 10:14 becomes 10:15:00 and is rejected.
        Calendar reminderTime = Calendar.getInstance();
        reminderTime.set(year, month, day, hour, minute, 0);
        Calendar now = Calendar.getInstance();
        Calendar reminderTimePlusOne = (Calendar) reminderTime.clone();
        reminderTimePlusOne.add(Calendar.MINUTE, 1);

        // the chosen time plus one minute must not lie in the past
        if (reminderTimePlusOne.before(now)) {
            dateText.setTextColor(ContextCompat.getColor(this, R.color.ui_error));
            timeText.setTextColor(ContextCompat.getColor(this, R.color.ui_error));
            dateErrorText.setVisibility(View.VISIBLE);
            dateIsInvalid = true;
        }

        // custom days error check
        if (customDaysRadio.isChecked()) {
            String days = customDaysInput.getText() != null ? customDaysInput.getText().toString() : null;
            if (days == null || days.isEmpty()) {
                showErrorTint(customDaysInput);
                daysErrorText.setVisibility(View.VISIBLE);
                daysErrorShown = true;
                daysNotSelected = true;
            }
        }

        // day chooser error check
        if (dayChooserRadio.isChecked()) {
            // The check applies only when the day chooser is the selected option, so an empty
            // picker is fine under any other option.
            if (weekdaysPicker.noDaySelected()) {
                weekdaysErrorText.setVisibility(View.VISIBLE);
                weekdaysNotSelected = true;
            }
        }

        // custom hours error check
        if (customHoursRadio.isChecked()) {
            String hours = customHoursInput.getText() != null ? customHoursInput.getText().toString() : null;
            if (hours == null || hours.isEmpty()) {
                showErrorTint(customHoursInput);
                hoursErrorText.setVisibility(View.VISIBLE);
                hoursErrorShown = true;
                hoursNotSelected = true;
            }
        }

        // Validation failed, do not create a reminder
        if (noTitleEntered || dateIsInvalid || daysNotSelected || weekdaysNotSelected || hoursNotSelected) {
            return;
        }

        // Validation successful, create or edit the reminder

        int id = isEditing
                ? reminder.getId()
                : (int) (System.currentTimeMillis() % Integer.MAX_VALUE); // int unique id for Notifications

        // NEVER stays when no radio is checked. The checks run in this order, and the first
        // checked radio wins.
        Repeating repeating = Repeating.NEVER;
        if (dailyRadio.isChecked()) {
            repeating = Repeating.DAILY;

        } else if (weeklyRadio.isChecked()) {
            repeating = Repeating.WEEKLY;

        } else if (monthlyRadio.isChecked()) {
            repeating = Repeating.MONTHLY;

        } else if (quarterlyRadio.isChecked()) {
            repeating = Repeating.QUARTERLY;

        } else if (sixMonthlyRadio.isChecked()) {
            repeating = Repeating.SIX_MONTHLY;

        } else if (annuallyRadio.isChecked()) {
            repeating = Repeating.ANNUALLY;

        } else if (customDaysRadio.isChecked()) {
            repeating = Repeating.CUSTOM_DAYS;

        } else if (dayChooserRadio.isChecked()) {
            repeating = Repeating.DAY_CHOOSER;

        } else if (customHoursRadio.isChecked()) {
            repeating = Repeating.CUSTOM_HOURS;
        }

        // set additional properties depending on the chosen repeating option and determine some edge cases
        int customDays = 0;
        int customHours = 0;
        List<Integer> repeatingDays = new ArrayList<>();

        // Intervals that match a fixed option are stored as that option, with customDays reset to
        // 0: 1 becomes DAILY, 7 becomes WEEKLY and 365 becomes ANNUALLY. 0 becomes NEVER with
        // customDays still 0. Any other number, such as 10, stays CUSTOM_DAYS with customDays 10.
        if (repeating == Repeating.CUSTOM_DAYS) { // If custom days, get selected number from edit text
            try {
                customDays = Integer.parseInt(customDaysInput.getText().toString());
                if (customDays == 0) {
                    // No repeating
                    repeating = Repeating.NEVER;
                } else if (customDays == 1) {
                    // Set to daily instead
                    repeating = Repeating.DAILY;
                    customDays = 0;
                } else if (customDays == 7) {
                    // Set repeating to weekly instead
                    repeating = Repeating.WEEKLY;
                    customDays = 0;
                } else if (customDays == 365) {
                    // Set repeating to annually instead
                    repeating = Repeating.ANNUALLY;
                    customDays = 0;
                }
            } catch (NumberFormatException e) {
                // input field should not be empty; fall back to no repeating
                repeating = Repeating.NEVER;
            }
        } else if (repeating == Repeating.DAY_CHOOSER) {
            // The picker's list is stored as returned; the other options keep the empty list
            // created above.
            repeatingDays = weekdaysPicker.getSelectedDays();
        } else if (repeating == Repeating.CUSTOM_HOURS) {
            try {
                // 24 hours maps to DAILY and 0 maps to NEVER. Any other value stays CUSTOM_HOURS,
                // and text that cannot be parsed falls back to NEVER with customHours 0.
                customHours = Integer.parseInt(customHoursInput.getText().toString());
                if (customHours == 0) {
                    // No repeating
                    repeating = Repeating.NEVER;
                } else if (customHours == 24) {
                    // Set to daily instead
                    repeating = Repeating.DAILY;
                    customHours = 0;
                }
            } catch (NumberFormatException e) {
                // input field should not be empty; fall back to no repeating
                repeating = Repeating.NEVER;
            }
        }

        // Whether the reminder should repeat the notifications until reminder is attended
        boolean remindUntilAttended = remindUntilAttendedBox.isChecked();

        // The argument after customHours is passed as false for every saved reminder, new or
        // edited.
        ReminderEntity reminder = new ReminderEntity(
                id,
                title,
                reminderTime,
                repeating,
                customDays,
                repeatingDays,
                customHours,
                false,
                remindUntilAttended
        );

        if (isEditing) {
            viewModel.updateReminder(reminder);
            // Only the alarm under id + 1 is cancelled before the reminder is scheduled again
            // below.
            AlarmScheduler.cancelAlarm(this, reminder.getId()+1);
            Toast.makeText(this, R.string.reminder_saved, Toast.LENGTH_LONG).show();

        } else {
            viewModel.addReminder(reminder);
            Toast.makeText(this, R.string.reminder_created, Toast.LENGTH_LONG).show();
        }

        // create the alarm
        AlarmScheduler.scheduleAlarm(this, ReminderMapper.toReminderFromEntity(reminder));

        // The same result code is used by deleteReminderAndFinish, so the caller gets one code for
        // save and delete.
        setResult(MainActivity.REMINDER_SAVED, null);
        hideKeyboard();
        finish();
        overridePendingTransition(R.anim.activity_prev_in, R.anim.activity_prev_out);
    }

    public void onDeleteReminderClicked(View view) {
        hideKeyboard();
        // The delete button is shown only in edit mode, and the dialog reads the recurring flag
        // from the reminder that showReminder stored.
        showDeleteDialog(reminder.isRecurring());
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before onCreate reached the assignment.
        // release runs before the superclass teardown.
        if (repeatingGroup != null) {
            repeatingGroup.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's home arrow hides the keyboard and then behaves like the back button.
        if (id == android.R.id.home) { // back button in toolbar
            hideKeyboard();
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the first start fills the date and time, from now, until the loaded reminder fills
        // them. Later starts keep what the user picked. year is 0 only before the first fill.
        if (year == 0) {
            initDateTime();
        }
    }
}
