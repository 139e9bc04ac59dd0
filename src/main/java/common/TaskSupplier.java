/*
 * Produces a task's value when SupplierCallable calls it on an executor thread.
 */
package common;

/**
 * Gives the value of a task.
 */
public interface TaskSupplier {
    Object get();
}
