// Stand-in for AndroidX Navigation UI's AppBarConfiguration (obfuscated z0.a_2): the top-level destinations, which nothing reads here.
package z0;

public class a_2 {

    public a_2(int... destinationIds) {
    }
}
