// Stand-in for AndroidX ViewBindings (obfuscated androidx.lifecycle.g0_2): finds a view below a binding's root.
package androidx.lifecycle;

import android.view.View;
import android.view.ViewGroup;

public class g0_2 {

    /** The first descendant of root (root itself excluded) with that id, or null. */
    public static View a(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
