/*
 * A mutable name and value pair that a Sentence lists in order.
 */
package protocol;

/**
 * One attribute word of a sentence, sent as "=name=value".
 */
public class Parameter {
    public String name;
    public String value;
}
