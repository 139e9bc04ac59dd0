/*
 * An unchecked wrapper that keeps the original error as its cause, for getCause and stack traces.
 */
package errors;

/**
 * Wraps an error that had no observer left to receive it.
 */
public class UndeliveredErrorException extends RuntimeException {

    public UndeliveredErrorException(Throwable cause) {
        super(cause);
    }
}
