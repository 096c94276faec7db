package at.mdroid.reminder;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import at.mdroid.reminder.models.Reminder;
import at.mdroid.reminder.utils.AlarmScheduler;
import at.mdroid.reminder.utils.ReminderUtils;

import com.google.gson.Gson;

/**
 * Lets the user snooze a reminder for a number of minutes or hours of their own choosing.
 */
public class CustomSnoozeTimeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReminderUtils.applyTheme(this);
        setContentView(R.layout.activity_custom_snooze);

        Reminder reminder = new Gson().fromJson(getIntent().getStringExtra("EXTRA_REMINDER_AS_STRING"), Reminder.class);
        ((TextView) findViewById(R.id.custom_snooze_title)).setText(reminder.title);
        EditText amountInput = findViewById(R.id.custom_snooze_amount);
        RadioButton minutesButton = findViewById(R.id.custom_snooze_minutes);

        findViewById(R.id.custom_snooze_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.custom_snooze_ok).setOnClickListener(
                v -> snooze(reminder, amountInput.getText().toString(), minutesButton.isChecked()));
    }

    /**
     * An empty or unreadable amount snoozes nothing and keeps the screen open.
     */
    private void snooze(Reminder reminder, String amount, boolean inMinutes) {
        int value;
        try {
            value = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            return;
        }
        AlarmScheduler.snooze(this, reminder, value, inMinutes);
        NotificationManagerCompat.from(this).cancel(reminder.id);
        finish();
    }
}
