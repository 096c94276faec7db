package at.mdroid.reminder.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import listeners.RadioGroupClickListener;

/**
 * A radio group whose buttons may sit in nested rows beside their inputs. A click on any of them,
 * or callOnClick(), checks it, unchecks all others and tells the listener.
 */
public class ClickHandledRadioGroup extends LinearLayout {
    private final List<RadioButton> radioButtons = new ArrayList<>();
    private RadioGroupClickListener listener;

    public ClickHandledRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        collectRadioButtons(this);
        for (RadioButton button : radioButtons) {
            button.setOnClickListener(this::onRadioButtonClick);
        }
    }

    private void collectRadioButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                radioButtons.add((RadioButton) child);
            } else if (child instanceof ViewGroup) {
                collectRadioButtons((ViewGroup) child);
            }
        }
    }

    private void onRadioButtonClick(View clicked) {
        for (RadioButton button : radioButtons) {
            button.setChecked(button == clicked);
        }
        if (listener != null) {
            listener.resetInputErrors();
        }
    }

    public void setOnRadioButtonClickListener(RadioGroupClickListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the listener and the buttons' click handlers, so the group holds no activity.
     */
    public void release() {
        listener = null;
        for (RadioButton button : radioButtons) {
            button.setOnClickListener(null);
        }
    }
}
