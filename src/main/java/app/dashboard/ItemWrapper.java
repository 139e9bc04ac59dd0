/*
 * Wraps an Item in a public field so it can serve as a Wrappable.
 */
package app.dashboard;

import items.Item;
import wrapper.Wrappable;

public class ItemWrapper implements Wrappable {

	public Item item;

	public ItemWrapper(Item item) {
		this.item = item;
	}
}
