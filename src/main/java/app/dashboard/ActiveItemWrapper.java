/*
 * Wraps an ActiveItem in a public field so it can serve as an ActiveWrappable.
 */
package app.dashboard;

import items.ActiveItem;
import wrapper.ActiveWrappable;

public class ActiveItemWrapper implements ActiveWrappable {

	public ActiveItem item;

	public ActiveItemWrapper(ActiveItem item) {
		this.item = item;
	}
}
