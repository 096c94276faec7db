/*
 * Runs as queued background work when a reminder alarm fires, and sets up whatever alarm should
 * come next. The reminder arrives as a JSON string in the intent, and Gson turns it into a
 * Reminder. If the reminder is set to remind until attended, a separate non-repeating follow-up is
 * scheduled five minutes from now. Then the reminder's repeat mode picks how far its own calendar
 * moves forward before it is passed back to AlarmScheduler.
 */
package at.mdroid.reminder.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import at.mdroid.reminder.utils.AlarmScheduler;
import at.mdroid.reminder.models.Reminder;

import com.google.gson.Gson;

import java.util.Calendar;

public class AlarmService extends JobIntentService {

    /**
     * One Gson instance per service object, used only to parse the incoming reminder.
     */
    private final Gson reminderParser;

    public AlarmService() {
        reminderParser = new Gson();
    }

    @Override
    protected void onHandleWork(Intent intent) {

        final String reminderString = intent.getStringExtra("EXTRA_REMINDER_PARCELABLE_AS_STRING");

        // With no extra present, nothing is parsed or scheduled.
        if (reminderString == null) return;

        final Reminder reminder = reminderParser.fromJson(reminderString, Reminder.class);

        // Gson can return null, for example on empty input; no alarm is set in that case.
        if (reminder == null) return;

        // Schedule a follow-up reminder in five minutes until it is attended
        if (reminder.isRemindUntilAttended()) {
            final var calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, 5);
            // Id example: an unsnoozed reminder with id 10 gets a follow-up with id 11, and a
            // reminder already snoozed keeps its own id, so a chain of follow-ups stays on one id.
            final var id = !reminder.isSnoozed() ? reminder.getId() + 1 : reminder.getId();
            // REPEAT_NEVER keeps the follow-up out of the repeat cases below when it fires, but
            // the until-attended flag set next makes it create another follow-up each time.
            final var snoozedReminder = new Reminder(id, reminder.getTitle(), calendar, Reminder.REPEAT_NEVER, true);
            snoozedReminder.setRemindUntilAttended(true);
            AlarmScheduler.scheduleAlarm(this, snoozedReminder);
        }

        // Each repeating case moves the received reminder's own calendar forward and schedules it
        // again. REPEAT_NEVER and unknown values end the reminder.
        switch (reminder.getRepeating()) {
            case Reminder.REPEAT_DAILY:
                reminder.getCalendar().add(Calendar.DATE, 1);
                AlarmScheduler.scheduleAlarm(this, reminder);
                break;
            case Reminder.REPEAT_WEEKLY:
                reminder.getCalendar().add(Calendar.WEEK_OF_YEAR, 1);
                AlarmScheduler.scheduleAlarm(this, reminder);
                break;
            case Reminder.REPEAT_MONTHLY:
                // Calendar.add clamps the day, so 31 January becomes the last day of February, and
                // later months then stay on that day.
                reminder.getCalendar().add(Calendar.MONTH, 1);
                AlarmScheduler.scheduleAlarm(this, reminder);
                break;
            case Reminder.REPEAT_QUARTERLY:
                reminder.getCalendar().add(Calendar.MONTH, 3);
                AlarmScheduler.scheduleAlarm(this, reminder);
                break;
            case Reminder.REPEAT_SIX_MONTHLY:
                reminder.getCalendar().add(Calendar.MONTH, 6);
                AlarmScheduler.scheduleAlarm(this, reminder);
                break;
            case Reminder.REPEAT_ANNUALLY:
                reminder.getCalendar().add(Calendar.YEAR, 1);
                AlarmScheduler.scheduleAlarm(this, reminder);
                break;
            case Reminder.REPEAT_CUSTOM_DAYS:
                // A count of zero or less stops repeating. Example: 3 days from 30 January gives 2
                // February.
                if (reminder.getCustomRepeatingDays() > 0) {
                    reminder.getCalendar().add(Calendar.DATE, reminder.getCustomRepeatingDays());
                    AlarmScheduler.scheduleAlarm(this, reminder);
                }
                break;
            case Reminder.REPEAT_DAY_CHOOSER:
                if (reminder.getChosenRepeatingDays() != null && !reminder.getChosenRepeatingDays().isEmpty()) {
                    // Advance day by day until the next chosen weekday is reached
                    for (var i = 1; i < 8; i++) {
                        reminder.getCalendar().add(Calendar.DATE, 1);
                        if (reminder.getChosenRepeatingDays().contains(reminder.getCalendar().get(Calendar.DAY_OF_WEEK))) {
                            break;
                        }
                    }
                    AlarmScheduler.scheduleAlarm(this, reminder);
                }
                break;
            case Reminder.REPEAT_CUSTOM_HOURS:
                if (reminder.getCustomRepeatingHours() > 0) {
                    // Adds whole hours to the fire time, so the same clock minute is kept.
                    reminder.getCalendar().add(Calendar.HOUR_OF_DAY, reminder.getCustomRepeatingHours());
                    AlarmScheduler.scheduleAlarm(this, reminder);
                }
                break;
            case Reminder.REPEAT_NEVER:
            default:
                break;
        }
    }

    public static void enqueueAlarm(Context context, Intent intent) {
        // JobIntentService expects one fixed job id for each service class, so every call uses 1.
        enqueueWork(context, AlarmService.class, 1, intent);
    }
}
