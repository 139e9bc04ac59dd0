/*
 * A checked exception, so callers that parse sentences must catch it or declare it.
 */
package protocol;

/**
 * A sentence that could not be read as RouterOS sends it.
 */
public class RouterOsTrapException extends Exception {

    public RouterOsTrapException(String message) {
        super(message);
    }
}
