/*
 * Binds a LinearLayout row that must contain one LinearLayout content view, and exposes that child
 * and the root itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;

public final class ContainerRowBinding {
    private final LinearLayout rootLayout;
    public final LinearLayout rowContent;
    public final LinearLayout rowContainer;

    private ContainerRowBinding(LinearLayout rootLayout, LinearLayout rowContent, LinearLayout rowContainer) {
        this.rootLayout = rootLayout;
        this.rowContent = rowContent;
        this.rowContainer = rowContainer;
    }

    @NonNull
    public static ContainerRowBinding bind(@NonNull View rootView) {
        // Fails fast with NullPointerException naming the resource when the content view is
        // absent; the root is cast only after that check passes.
        LinearLayout rowContent = ViewBindings.findChildViewById(rootView, 2131296705);
        if (rowContent == null) {
            String resourceName = rootView.getResources().getResourceName(2131296705);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        LinearLayout rowContainer = (LinearLayout) rootView;
        // rowContainer and rootLayout both receive the root, so they refer to one view.
        return new ContainerRowBinding(rowContainer, rowContent, rowContainer);
    }
}
