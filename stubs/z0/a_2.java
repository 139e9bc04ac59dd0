// Stand-in for AndroidX Navigation UI's AppBarConfiguration (obfuscated z0.a_2): the top-level destinations.
package z0;

import java.util.HashSet;
import java.util.Set;

public class a_2 {

    public final Set<Integer> topLevelDestinations = new HashSet<>();

    public a_2(int... destinationIds) {
        for (int id : destinationIds) {
            topLevelDestinations.add(id);
        }
    }
}
