/*
 * Names the stages of a task; DEFAULT is the only one.
 */
package common;

/**
 * Stage of a {@link TaskFuture}.
 */
public enum TaskStage {
    DEFAULT
}
