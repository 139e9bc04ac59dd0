/*
 * Adapts a TaskSupplier to Callable so that it can be submitted to an executor. Whatever get
 * returns or throws becomes the task's outcome.
 */
package common;

import java.util.concurrent.Callable;

/**
 * A {@link Callable} that returns what its {@link TaskSupplier} gives.
 */
public class SupplierCallable implements Callable<Object> {
    public final TaskSupplier supplier;

    public SupplierCallable(TaskSupplier supplier) {
        this.supplier = supplier;
    }

    @Override
    public Object call() {
        return supplier.get();
    }
}
