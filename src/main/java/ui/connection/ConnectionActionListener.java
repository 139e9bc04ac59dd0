/*
 * Receives connect and edit clicks for a device from a view.
 */
package ui.connection;

public interface ConnectionActionListener<T> {
    void onConnect(T device);
    void onEdit(T device);
}
