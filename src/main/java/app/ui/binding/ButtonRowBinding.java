/*
 * Finds a row's divider, icon button and three text views under a given root and keeps them in
 * public final fields; the static bind method is the only way to build one, so it either returns a
 * binding with every view present or throws.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.mdroid.reminder.views.IconButton;
import androidx.viewbinding.ViewBindings;

public final class ButtonRowBinding {
    private final ConstraintLayout rootLayout;
    public final View dividerView;
    public final IconButton actionButton;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView valueText;

    private ButtonRowBinding(ConstraintLayout rootLayout, View dividerView, IconButton actionButton,
                             TextView titleText, TextView subtitleText, TextView valueText) {
        this.rootLayout = rootLayout;
        this.dividerView = dividerView;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
    }

    @NonNull
    public static ButtonRowBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so that, when a null drops out of the nested checks,
        // it still holds the failing ID; e.g. with divider and button found but the title missing,
        // the error names 2131296845 and later views are never searched.
        int id = 2131296505;
        View dividerView = ViewBindings.findChildViewById(rootView, id);
        if (dividerView != null) {
            id = 2131296844;
            IconButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton != null) {
                id = 2131296845;
                TextView titleText = ViewBindings.findChildViewById(rootView, id);
                if (titleText != null) {
                    id = 2131296846;
                    TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                    if (subtitleText != null) {
                        id = 2131296877;
                        TextView valueText = ViewBindings.findChildViewById(rootView, id);
                        if (valueText != null) {
                            // The root is cast only once all five children are found, so a root of
                            // another type surfaces as ClassCastException, not as the missing-view
                            // error.
                            return new ButtonRowBinding((ConstraintLayout) rootView, dividerView, actionButton,
                                    titleText, subtitleText, valueText);
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
