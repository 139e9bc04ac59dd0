package wrapper;

/**
 * What an ActiveItemWrapper is handled as.
 */
public interface ActiveWrappable {
}
