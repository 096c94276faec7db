/*
 * Binds a ConstraintLayout panel holding two switches, each with a label and a description, plus a
 * footer text view. bind looks the seven children up one at a time, stopping at the first absent
 * one and throwing with its resource name, so a returned binding always has every field set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

public final class SwitchRowsBinding {
    private final ConstraintLayout rootLayout;
    public final TextView labelOne;
    public final SwitchCompat switchOne;
    public final TextView descOne;
    public final TextView labelTwo;
    public final SwitchCompat switchTwo;
    public final TextView descTwo;
    public final ConstraintLayout switchPanel;
    public final TextView footerText;

    private SwitchRowsBinding(ConstraintLayout rootLayout, TextView labelOne, SwitchCompat switchOne, TextView descOne,
                              TextView labelTwo, SwitchCompat switchTwo, TextView descTwo,
                              ConstraintLayout switchPanel, TextView footerText) {
        this.rootLayout = rootLayout;
        this.labelOne = labelOne;
        this.switchOne = switchOne;
        this.descOne = descOne;
        this.labelTwo = labelTwo;
        this.switchTwo = switchTwo;
        this.descTwo = descTwo;
        this.switchPanel = switchPanel;
        this.footerText = footerText;
    }

    @NonNull
    public static SwitchRowsBinding bind(@NonNull View rootView) {
        // Lookups run label, switch, description for the first pair, then the second pair, then
        // the footer; id keeps the last ID tried so the final throw names it. If both switches are
        // missing, only 2131296592 is reported.
        int id = 2131296591;
        TextView labelOne = ViewBindings.findChildViewById(rootView, id);
        if (labelOne != null) {
            id = 2131296592;
            SwitchCompat switchOne = ViewBindings.findChildViewById(rootView, id);
            if (switchOne != null) {
                id = 2131296593;
                TextView descOne = ViewBindings.findChildViewById(rootView, id);
                if (descOne != null) {
                    id = 2131296594;
                    TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
                    if (labelTwo != null) {
                        id = 2131296595;
                        SwitchCompat switchTwo = ViewBindings.findChildViewById(rootView, id);
                        if (switchTwo != null) {
                            id = 2131296596;
                            TextView descTwo = ViewBindings.findChildViewById(rootView, id);
                            if (descTwo != null) {
                                // The root is cast after the six pair views are found but before
                                // the footer lookup, so a non-ConstraintLayout root with a missing
                                // footer throws ClassCastException, not the missing-view error.
                                ConstraintLayout switchPanel = (ConstraintLayout) rootView;
                                id = 2131296598;
                                TextView footerText = ViewBindings.findChildViewById(rootView, id);
                                if (footerText != null) {
                                    // switchPanel is the root, so it fills both rootLayout and
                                    // switchPanel.
                                    return new SwitchRowsBinding(switchPanel, labelOne, switchOne, descOne,
                                            labelTwo, switchTwo, descTwo, switchPanel, footerText);
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
