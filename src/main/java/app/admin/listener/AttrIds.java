/*
 * Holds two fixed arrays of integer attribute ids as public static constants.
 */
package app.admin.listener;

public final class AttrIds {
    public static final int[] themeAttrs = {
            2130968714,
            2130968718,
            2130968721,
            2130968722,
            2130968723,
            2130968724
    };

    public static final int[] colorAttrs = {
            2130969464,
            2130969507,
            2130969554
    };

}
