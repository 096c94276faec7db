/*
 * Inflates or binds a scrolling screen made of several sub-rows, each handed to its own row
 * binding, plus a status text, a seek bar and a value text. inflate creates the view hierarchy
 * from a fixed layout and passes it to bind; bind walks the children in a fixed order, delegating
 * each row root to that row's bind, and returns one object holding all the pieces. Any missing
 * view, at this level or inside a row, stops the walk with a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

public final class ScrollContentBinding {
    private final ScrollView rootScroll;
    /**
     * Nested bindings for the row sub-layouts; each was built from the child view found under this
     * screen's root.
     */
    public final IconGridBinding iconGrid;
    public final ButtonRowBinding buttonRow;
    public final TitleRowBinding titleRow;
    public final SwitchRowsBinding switchRows;
    public final CheckBoxRowBinding checkRow;
    public final LabelRowBinding labelRow;
    public final ContainerRowBinding containerRow;
    /**
     * Plain views looked up directly under the scroll root rather than through a nested binding.
     */
    public final TextView statusText;
    public final ImageRowBinding imageRow;
    public final SeekBar seekBar;
    /**
     * Distinct from ButtonRowBinding's own valueText field; this one is a direct child of the
     * scroll root.
     */
    public final TextView valueText;

    private ScrollContentBinding(ScrollView rootScroll, IconGridBinding iconGrid, ButtonRowBinding buttonRow,
                                 TitleRowBinding titleRow, SwitchRowsBinding switchRows, CheckBoxRowBinding checkRow,
                                 LabelRowBinding labelRow, ContainerRowBinding containerRow, TextView statusText,
                                 ImageRowBinding imageRow, SeekBar seekBar, TextView valueText) {
        this.rootScroll = rootScroll;
        this.iconGrid = iconGrid;
        this.buttonRow = buttonRow;
        this.titleRow = titleRow;
        this.switchRows = switchRows;
        this.checkRow = checkRow;
        this.labelRow = labelRow;
        this.containerRow = containerRow;
        this.statusText = statusText;
        this.imageRow = imageRow;
        this.seekBar = seekBar;
        this.valueText = valueText;
    }

    /**
     * Returns the ScrollView that bind received, which is the inflated root when built through
     * inflate.
     */
    @NonNull
    public ScrollView getRoot() {
        return rootScroll;
    }

    /**
     * Inflates with no parent and no attaching, so the caller must add the returned root to a
     * hierarchy itself.
     */
    public static ScrollContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ScrollContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Inflation always passes false for attaching and adds the view by hand, so root is the
        // inflated layout itself and not the parent that inflate returns when attaching; when
        // attachToParent is true, parent must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(2131492895, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each row's view is found first, then bound at once, so a fault inside a row stops the walk
     * before later views are checked; e.g. if the button row exists but lacks its subtitle,
     * ButtonRowBinding.bind throws naming 2131296846 and this method's own error is never reached.
     */
    public static ScrollContentBinding bind(@NonNull View rootView) {
        // id holds the ID of the lookup in progress so the final throw can name whichever direct
        // child was missing.
        int id = 2131296413;
        View iconGridView = ViewBindings.findChildViewById(rootView, id);
        if (iconGridView != null) {
            IconGridBinding iconGrid = IconGridBinding.bind(iconGridView);
            id = 2131296504;
            View buttonRowView = ViewBindings.findChildViewById(rootView, id);
            if (buttonRowView != null) {
                ButtonRowBinding buttonRow = ButtonRowBinding.bind(buttonRowView);
                id = 2131296538;
                View titleRowView = ViewBindings.findChildViewById(rootView, id);
                if (titleRowView != null) {
                    TitleRowBinding titleRow = TitleRowBinding.bind(titleRowView);
                    id = 2131296590;
                    View switchRowsView = ViewBindings.findChildViewById(rootView, id);
                    if (switchRowsView != null) {
                        SwitchRowsBinding switchRows = SwitchRowsBinding.bind(switchRowsView);
                        id = 2131296602;
                        View checkRowView = ViewBindings.findChildViewById(rootView, id);
                        if (checkRowView != null) {
                            CheckBoxRowBinding checkRow = CheckBoxRowBinding.bind(checkRowView);
                            id = 2131296623;
                            View labelRowView = ViewBindings.findChildViewById(rootView, id);
                            if (labelRowView != null) {
                                LabelRowBinding labelRow = LabelRowBinding.bind(labelRowView);
                                id = 2131296704;
                                View containerRowView = ViewBindings.findChildViewById(rootView, id);
                                if (containerRowView != null) {
                                    ContainerRowBinding containerRow = ContainerRowBinding.bind(containerRowView);
                                    id = 2131296746;
                                    TextView statusText = ViewBindings.findChildViewById(rootView, id);
                                    if (statusText != null) {
                                        id = 2131296767;
                                        View imageRowView = ViewBindings.findChildViewById(rootView, id);
                                        if (imageRowView != null) {
                                            ImageRowBinding imageRow = ImageRowBinding.bind(imageRowView);
                                            id = 2131296817;
                                            SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
                                            if (seekBar != null) {
                                                id = 2131296818;
                                                TextView valueText = ViewBindings.findChildViewById(rootView, id);
                                                if (valueText != null) {
                                                    // The cast to ScrollView comes after every lookup,
                                                    // so a root of another type fails only once all
                                                    // children are present.
                                                    return new ScrollContentBinding((ScrollView) rootView, iconGrid, buttonRow,
                                                            titleRow, switchRows, checkRow, labelRow, containerRow,
                                                            statusText, imageRow, seekBar, valueText);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a direct child of this screen is absent; getResourceName turns the
        // numeric ID into its resource name for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
