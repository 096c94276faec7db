package viewlookup;

import android.view.View;
import android.view.ViewGroup;

/**
 * View lookups for the binding classes.
 */
public final class ViewLookup {
    private ViewLookup() {
    }

    /**
     * Finds a view with the id below rootView, never rootView itself. A root that is no
     * ViewGroup has no children and gives null.
     */
    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) return view;
        }
        return null;
    }
}
