/*
 * Binds a LinearLayout row that must hold one text view, and exposes the row and its label.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;

public final class LabelRowBinding {
    private final LinearLayout rootLayout;
    public final LinearLayout labelRow;
    public final TextView labelText;

    private LabelRowBinding(LinearLayout rootLayout, LinearLayout labelRow, TextView labelText) {
        this.rootLayout = rootLayout;
        this.labelRow = labelRow;
        this.labelText = labelText;
    }

    @NonNull
    public static LabelRowBinding bind(@NonNull View rootView) {
        // The cast happens before the label is searched for, so a root of the wrong type fails
        // with ClassCastException whether or not the label exists.
        LinearLayout labelRow = (LinearLayout) rootView;
        TextView labelText = ViewBindings.findChildViewById(rootView, 2131296625);
        if (labelText == null) {
            String resourceName = rootView.getResources().getResourceName(2131296625);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // labelRow and rootLayout both get the root view.
        return new LabelRowBinding(labelRow, labelRow, labelText);
    }
}
