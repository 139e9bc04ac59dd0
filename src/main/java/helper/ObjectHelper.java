/*
 * Guards one-time assignment of a Disposable: validate lets a caller set a field only when the
 * field is empty and the new value exists.
 */
package helper;

import disposable.Disposable;
import rx.support.RxPlugins;

public final class ObjectHelper {

    /**
     * Returns true when next may be set in place of current. A null next, or a next that comes
     * while current is already set, is reported; in the second case next is disposed.
     */
    public static boolean validate(Disposable current, Disposable next) {
        if (next == null) {
            RxPlugins.reportError(new NullPointerException("next is null"));
            return false;
        }
        if (current != null) {
            // The caller keeps current and drops next, so disposing next here releases the
            // rejected resource.
            next.dispose();
            RxPlugins.reportError(new IllegalStateException("Disposable already set!"));
            return false;
        }
        return true;
    }
}
