/*
 * Lets helpers report coded events and exceptions without knowing where they are recorded.
 */
package common;

/**
 * Receives the events and exceptions that the helpers log.
 */
public interface EventLogger {
    void logEvent(int code, String message);

    void logException(int code, long value, Throwable error);
}
