/*
 * Holds the attribute ids that StyledBaseFragment reads, and each attribute is read by its index
 * in this array.
 */
package ui.styled;

public final class StyleableIds {
    public static final int[] rectStyleable
            = {
            2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067
    };
}
