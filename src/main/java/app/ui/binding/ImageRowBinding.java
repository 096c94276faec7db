/*
 * Binds a LinearLayout row around one required image view, and exposes both the image and the row.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;

public final class ImageRowBinding {
    private final LinearLayout rootLayout;
    public final ImageView iconImage;
    public final LinearLayout iconRow;

    private ImageRowBinding(LinearLayout rootLayout, ImageView iconImage, LinearLayout iconRow) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.iconRow = iconRow;
    }

    @NonNull
    public static ImageRowBinding bind(@NonNull View rootView) {
        // With no image view under the root, bind throws NullPointerException whose message
        // carries the resource name for that ID.
        ImageView iconImage = ViewBindings.findChildViewById(rootView, 2131296562);
        if (iconImage == null) {
            String resourceName = rootView.getResources().getResourceName(2131296562);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        LinearLayout iconRow = (LinearLayout) rootView;
        // The root is passed twice, so rootLayout and iconRow hold the same LinearLayout.
        return new ImageRowBinding(iconRow, iconImage, iconRow);
    }
}
