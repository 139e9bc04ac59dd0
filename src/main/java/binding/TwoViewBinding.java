/*
 * Pairs two views of a layout under neutral names; the root is taken but not kept.
 */
package binding;

import android.view.View;

/**
 * A root with two views, as activity_main (root, nav view) and fragment_about (button, header)
 * bind them.
 */
public class TwoViewBinding {
    public final View first;
    public final View second;

    public TwoViewBinding(View root, View first, View second) {
        this.first = first;
        this.second = second;
    }
}
