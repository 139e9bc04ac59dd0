package items;

/**
 * A store that an ItemWrapper holds.
 */
public interface Item {
}
