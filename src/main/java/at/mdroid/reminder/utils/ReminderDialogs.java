/*
 * Builds the AlertDialogs that MainActivity shows: the action dialog for a due reminder, a delete
 * confirmation, prompts for the exact-alarm and notification permissions, and an info dialog.
 * Every button first dismisses its dialog and then hands the choice to a MainActivity method, so
 * the dialogs keep no reminder state of their own. Only the exact-alarm prompt is kept in
 * activeDialog, which lets hideDialog close it from outside.
 */
package at.mdroid.reminder.utils;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import at.mdroid.reminder.MainActivity;
import at.mdroid.reminder.R;
import at.mdroid.reminder.models.Reminder;
import at.mdroid.reminder.views.IconButton;

import icons.IconFactory;

import tarek360.animated.icons.AnimatedIconView;

public class ReminderDialogs {

    private final MainActivity activity;
    private final LayoutInflater inflater;
    /**
     * Only showExactAlarmPermissionDialog sets this. The other dialogs are not tracked and cannot
     * be closed through hideDialog.
     */
    private AlertDialog activeDialog;

    public ReminderDialogs(MainActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    /**
     * Opens the system page for granting exact-alarm permission through its settings action, then
     * closes the prompt.
     */
    private void openExactAlarmSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
        activity.startActivity(intent, null);
        dialog.dismiss();
    }

    private static void dismissOnClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void requestNotificationPermission(DialogInterface dialog, int which) {
        // The permission result comes back through the activity's launcher callback, not here.
        activity.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        dialog.dismiss();
    }

    private static void dismissNotificationDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public void showReminderDialog(final Reminder reminder) {
        // With a null reminder, no dialog is built or shown.
        if (reminder == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = inflater.inflate(R.layout.dialog_handle_reminder, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();

        final AnimatedIconView proIcon = dialogView.findViewById(R.id.dialog_pro_icon);
        proIcon.setAnimatedIcon(IconFactory.getInstance().getIcon(0));

        // Only repeating reminders get the description line.
        if (reminder.repeating != Reminder.REPEAT_NEVER) {
            final TextView date = dialogView.findViewById(R.id.dialogDate);
            date.setText(RepeatingDescriptions.describeRepeating(activity, reminder));
            date.setVisibility(View.VISIBLE);
        }

        final TextView dialogTitle = dialogView.findViewById(R.id.dialogTitle);
        dialogTitle.setMovementMethod(new ScrollingMovementMethod());
        dialogTitle.setText(reminder.title);

        // The variable names and view ids differ: the dialogEdit view acts as snooze, dialogCopy
        // as custom snooze and dialogDelete as dismiss.
        final IconButton dialogEnableDisable = dialogView.findViewById(R.id.dialogEnableDisable);
        final IconButton dialogSnooze = dialogView.findViewById(R.id.dialogEdit);
        final IconButton dialogCustomSnooze = dialogView.findViewById(R.id.dialogCopy);
        final IconButton dialogDismiss = dialogView.findViewById(R.id.dialogDelete);
        final IconButton dialogDone = dialogView.findViewById(R.id.dialogDone);

        // Cancel
        final ImageView cancel = dialogView.findViewById(R.id.dialogCancel);
        cancel.setOnClickListener(view -> closeOnClick(dialog, view));
        // Opens the editor for this id and passes whether the reminder is currently disabled.
        dialogEnableDisable.setOnClickListener(view -> onToggleClick(dialog, reminder, view));
        // Snooze
        dialogSnooze.setOnClickListener(view -> onSnoozeClick(dialog, reminder, view));

        // Custom snooze
        dialogCustomSnooze.setOnClickListener(view -> onCustomSnoozeClick(dialog, reminder, view));

        // Dismiss
        dialogDismiss.setOnClickListener(view -> onDismissClick(dialog, reminder, view));

        // Mark as done
        dialogDone.setOnClickListener(view -> onDoneClick(dialog, reminder, view));

        // Reminders that remind until attended cannot be snoozed here. Dismiss is forced visible
        // for them.
        if (reminder.isRemindUntilAttended()) {
            // Hide snooze and custom snooze
            dialogSnooze.setVisibility(View.GONE);
            dialogCustomSnooze.setVisibility(View.GONE);
            dialogDismiss.setVisibility(View.VISIBLE);
        }

        // Start notification animation
        dialog.show();
        // The no-argument Handler binds to the calling thread's looper, so this method must run on
        // the main thread for the posts below to reach the views.
        final Handler handleAnimation = new Handler();
        // Closing the dialog, by any button, ends the animation loop.
        dialog.setOnDismissListener(d -> handleAnimation.removeCallbacksAndMessages(null));
        // The icon first animates 1500 ms after the dialog shows and then every 4000 ms after
        // that, at 1.5 s, 5.5 s, 9.5 s and so on.
        handleAnimation.postDelayed(new Runnable() {
            @Override
            public void run() {
                proIcon.startAnimation();
                handleAnimation.postDelayed(this, 4000);
            }
        }, 1500);
    }

    /**
     * A recurring reminder asks for confirmation through confirmDelete, while a one-off reminder
     * is deleted at once. The action dialog closes first, so the confirmation does not sit on top
     * of it.
     */
    private void onDoneClick(AlertDialog dialog, Reminder reminder, View view) {
        dialog.dismiss();
        if (reminder.isRecurring()) {
            confirmDelete(reminder.id);
        } else {
            // There is nothing to repeat and you want it deleted, so just do it
            activity.onReminderDeleted(reminder.id);
        }
    }

    private static void closeOnClick(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Only the id is passed on. What happens to the reminder is up to onReminderDismissed.
     */
    private void onDismissClick(AlertDialog dialog, Reminder reminder, View view) {
        dialog.dismiss();
        activity.onReminderDismissed(reminder.id);
    }

    private void onCustomSnoozeClick(AlertDialog dialog, Reminder reminder, View view) {
        dialog.dismiss();
        activity.openCustomSnooze(reminder);
    }

    private void onSnoozeClick(AlertDialog dialog, Reminder reminder, View view) {
        dialog.dismiss();
        activity.snoozeReminder(reminder);
    }

    private void onToggleClick(AlertDialog dialog, Reminder reminder, View view) {
        dialog.dismiss();
        activity.openEditReminder(reminder.id, null, reminder.isDisabled());
    }

    /**
     * Yes deletes the reminder and then closes the confirmation; No only closes it. This dialog is
     * not stored in activeDialog.
     */
    public void confirmDelete(final int reminderId) {
        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.confirmation)).setMessage(activity.getString(R.string.do_you_want_delete)).setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.onReminderDeleted(reminderId);
                dialog.dismiss();
            }
        }).setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Shown only on Android 12 or later, where exact alarms need a user grant. On older versions
     * nothing happens and activeDialog is left as it was.
     */
    public void showExactAlarmPermissionDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            activeDialog = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.setting_reminder_will_not_work)).setMessage(activity.getString(R.string.grant_permission_instruction)).setPositiveButton(activity.getString(R.string.grant_permission), this::openExactAlarmSettings).setNegativeButton(activity.getString(R.string.cancel), ReminderDialogs::dismissOnClick).create();
            activeDialog.show();
        }
    }

    /**
     * Does nothing unless the tracked dialog is on screen. After closing it, the reference is
     * cleared, so a later call does nothing.
     */
    public void hideDialog() {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
            activeDialog = null;
        }
    }

    /**
     * The info layout is inflated with no parent, and the OK button only closes the dialog.
     */
    public void showInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.information);
        builder.setView(inflater.inflate(R.layout.dialog_info, null));

        builder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    public void showNotificationPermissionDialog() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU) on, so
        // earlier versions get no prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.notifications_will_not_work)).setMessage(activity.getString(R.string.grant_notification_permission_instruction)).setPositiveButton(activity.getString(R.string.grant_permission), this::requestNotificationPermission).setNegativeButton(activity.getString(R.string.cancel), ReminderDialogs::dismissNotificationDialog).create().show();
        }
    }
}
