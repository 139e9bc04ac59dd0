package reactive;

/**
 * A source of items of type T.
 */
public interface Source<T> {
}
