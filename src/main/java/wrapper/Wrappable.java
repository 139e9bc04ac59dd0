package wrapper;

/**
 * What an ItemWrapper is handled as.
 */
public interface Wrappable {
}
