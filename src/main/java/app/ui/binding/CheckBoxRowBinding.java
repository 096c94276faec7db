/*
 * Binds a row whose root is a LinearLayout holding one required check box, and exposes the check
 * box and the root row as fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;

public final class CheckBoxRowBinding {
    private final LinearLayout rootLayout;
    public final CheckBox checkBox;
    public final LinearLayout checkRow;

    private CheckBoxRowBinding(LinearLayout rootLayout, CheckBox checkBox, LinearLayout checkRow) {
        this.rootLayout = rootLayout;
        this.checkBox = checkBox;
        this.checkRow = checkRow;
    }

    @NonNull
    public static CheckBoxRowBinding bind(@NonNull View rootView) {
        // A missing check box throws NullPointerException naming the ID's resource; the root is
        // cast only after this check passes.
        CheckBox checkBox = ViewBindings.findChildViewById(rootView, 2131296502);
        if (checkBox == null) {
            String resourceName = rootView.getResources().getResourceName(2131296502);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        LinearLayout checkRow = (LinearLayout) rootView;
        // The root fills both rootLayout and checkRow, so the two fields name the same object.
        return new CheckBoxRowBinding(checkRow, checkBox, checkRow);
    }
}
