/*
 * Submits a Callable to the given executor service and wraps the returned Future in a
 * FutureResult. This class never shuts the service down.
 */
package common;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Runs tasks on the executor it is given.
 */
public class TaskExecutor {
    public final ExecutorService executor;

    public TaskExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public <O> FutureResult<O> submit(Callable<O> callable) {
        return new FutureResult<>(executor.submit(callable));
    }
}
