// Stand-in for AndroidX Navigation's NavDestination: one fragment destination of a navigation graph.
package androidx.navigation;

public class NavDestination {

    /** The android:id of its graph entry. */
    public final int id;

    public NavDestination(int id) {
        this.id = id;
    }
}
