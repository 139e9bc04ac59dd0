package rx.support;

import errors.MultipleErrorsException;
import errors.UndeliveredErrorException;
import errors.UnhandledErrorException;
import reactive.Source;

/**
 * Global error reporting and assembly hook.
 */
public final class RxPlugins {

    /**
     * Prints the error, then hands it to the current thread's uncaught-exception handler.
     */
    public static void reportError(Throwable e) {
        // A null error is replaced by a NullPointerException, so a Throwable is always reported.
        // The listed types pass through unwrapped.
        if (e == null)
            e = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        else if (!(e instanceof UnhandledErrorException || e instanceof IllegalStateException
                || e instanceof NullPointerException || e instanceof IllegalArgumentException
                || e instanceof MultipleErrorsException))
            // Errors of any other kind are wrapped before they are reported
            e = new UndeliveredErrorException(e);

        e.printStackTrace();

        Thread currentThread = Thread.currentThread();
        // This runs on the calling thread, so whatever the handler does happens inside this call.
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, e);
    }

    /**
     * Returns the given source unchanged.
     */
    public static <T> Source<T> applyHook(Source<T> source) {
        // No hook is installed, so every source passes through as given.
        return source;
    }
}
