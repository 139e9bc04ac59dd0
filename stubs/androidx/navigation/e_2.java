// Stand-in for AndroidX Navigation's NavBackStackEntry (obfuscated androidx.navigation.e_2): a destination on the back stack.
package androidx.navigation;

import android.os.Bundle;

public class e_2 {

    /** The destination. */
    public final NavDestination h;
    /** Its arguments, or null. */
    public final Bundle i;

    public e_2(NavDestination h, Bundle i) {
        this.h = h;
        this.i = i;
    }
}
