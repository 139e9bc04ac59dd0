/*
 * ObjectHelper disposes a second one that arrives while one is set.
 */
package disposable;

/**
 * A resource or subscription that can be released.
 */
public interface Disposable {
    void dispose();
}
