/*
 * IOException subtype keeping message and cause, so IOException handlers catch it too.
 */
package transport;

import java.io.IOException;

/**
 * A read or write on the router link that failed.
 */
public class ApiIoException extends IOException {

    public ApiIoException(String message, Throwable cause) {
        super(message, cause);
    }
}
