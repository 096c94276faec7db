package attrs;

import at.mdroid.reminder.R;

/**
 * Attribute sets read with obtainStyledAttributes. Each array must stay in ascending id order.
 */
public final class StyleableAttributes {
    /**
     * IconButton: index 0 is the image, index 1 the text.
     */
    public static final int[] DIALOG_BUTTON_VIEW = {R.attr.iconButtonImage, R.attr.iconButtonText};

    private StyleableAttributes() {
    }
}
