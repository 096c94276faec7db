/*
 * Binds a LinearLayout row with a list layout, a label and a footer layout beneath it; bind checks
 * them in that order and throws on the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;

public final class TitleRowBinding {
    private final LinearLayout rootLayout;
    public final LinearLayout containerLayout;
    public final LinearLayout listLayout;
    public final TextView labelText;
    public final LinearLayout footerLayout;

    private TitleRowBinding(LinearLayout rootLayout, LinearLayout containerLayout, LinearLayout listLayout,
                            TextView labelText, LinearLayout footerLayout) {
        this.rootLayout = rootLayout;
        this.containerLayout = containerLayout;
        this.listLayout = listLayout;
        this.labelText = labelText;
        this.footerLayout = footerLayout;
    }

    @NonNull
    public static TitleRowBinding bind(@NonNull View rootView) {
        // The root is cast before any lookup, so a non-LinearLayout root throws ClassCastException
        // even when all three children exist.
        LinearLayout containerLayout = (LinearLayout) rootView;
        // id tracks the current lookup; if the label is missing, the fall-through error reports
        // 2131296801 and the footer is never checked.
        int id = 2131296800;
        LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
        if (listLayout != null) {
            id = 2131296801;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText != null) {
                id = 2131296802;
                LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                if (footerLayout != null) {
                    // containerLayout is the root and fills both rootLayout and containerLayout.
                    return new TitleRowBinding(containerLayout, containerLayout, listLayout, labelText, footerLayout);
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
