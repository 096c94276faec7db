package listeners;

/**
 * Told when the user picks one of the radio buttons of a ClickHandledRadioGroup.
 */
public interface RadioGroupClickListener {
    void resetInputErrors();
}
