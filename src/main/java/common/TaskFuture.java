/*
 * Bundles a submitted task's FutureResult with the stages, initial value and listener list it was
 * created with. Every field is final, so a TaskFuture never points elsewhere after construction.
 */
package common;

import java.util.List;

/**
 * A task's pending result together with the stages and value it was created with.
 */
public class TaskFuture {
    public final TaskStage monitor;
    public final Object initialValue;
    public final TaskStage stage;
    public final List<?> listeners;
    public final FutureResult<?> result;

    public TaskFuture(TaskStage monitor, Object initialValue, TaskStage stage, List<?> listeners, FutureResult<?> result) {
        this.monitor = monitor;
        this.initialValue = initialValue;
        this.stage = stage;
        this.listeners = listeners;
        this.result = result;
    }
}
