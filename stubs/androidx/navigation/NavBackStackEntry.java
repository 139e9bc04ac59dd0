// Stand-in for AndroidX Navigation's NavBackStackEntry: a destination on the back stack.
package androidx.navigation;

import android.os.Bundle;

public class NavBackStackEntry {

    /** The destination. */
    public final NavDestination destination;
    /** Its arguments, or null. */
    public final Bundle arguments;

    public NavBackStackEntry(NavDestination destination, Bundle arguments) {
        this.destination = destination;
        this.arguments = arguments;
    }
}
