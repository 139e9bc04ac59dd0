// Stand-in for AndroidX Navigation UI's AppBarConfiguration: the top-level destinations, which nothing reads here.
package androidx.navigation.ui;

public class AppBarConfiguration {

    /**
     * The ids are ignored, unlike AndroidX, which keeps them as top-level destinations.
     */
    public AppBarConfiguration(int... destinationIds) {
    }
}
