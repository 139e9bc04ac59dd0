/*
 * Wraps the Future that the executor returns, so callers wait on it or cancel it through the
 * future field.
 */
package common;

import java.util.concurrent.Future;

/**
 * The pending result of a task that a {@link TaskExecutor} runs.
 */
public class FutureResult<O> {
    public final Future<O> future;

    public FutureResult(Future<O> future) {
        this.future = future;
    }
}
