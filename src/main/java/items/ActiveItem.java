package items;

/**
 * A store that an ActiveItemWrapper holds.
 */
public interface ActiveItem {
}
