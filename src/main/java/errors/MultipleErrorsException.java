/*
 * An unchecked exception with no message or cause of its own.
 */
package errors;

public class MultipleErrorsException extends RuntimeException {
}
