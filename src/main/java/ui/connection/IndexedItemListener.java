/*
 * Receives a selected item together with its position index.
 */
package ui.connection;

public interface IndexedItemListener<T> {
    void onItemSelected(int position, T item);
}
