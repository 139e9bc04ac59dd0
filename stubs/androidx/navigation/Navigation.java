// Stand-in for AndroidX Navigation: finds the NavController of a nav host's view.
package androidx.navigation;

import android.view.View;

public class Navigation {

    /** The NavController that a nav host keeps as its view's tag, or null for another view. */
    public static NavController findNavController(View hostView) {
        // Only this view's tag is read, and null comes back; AndroidX also searches the view's
        // parents and throws when none is found.
        Object tag = hostView.getTag();
        return tag instanceof NavController ? (NavController) tag : null;
    }
}
