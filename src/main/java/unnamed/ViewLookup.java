/*
 * Static shortcuts to ViewBindings' child lookup. findChild only forwards to findChildViewById,
 * and the generic result is cast at the caller, so a wrong type throws there.
 */
package unnamed;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/** The view bindings' lookup: a view with the id below the root, or null. */
public final class ViewLookup {
    private ViewLookup() {
    }

    public static <T extends View> T findChildViewById(View root, int id) {
        return ViewBindings.findChildViewById(root, id);
    }

    public static <T extends View> T findChild(View root, int id) {
        return findChildViewById(root, id);
    }
}
