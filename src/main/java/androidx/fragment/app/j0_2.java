package androidx.fragment.app;

import android.view.View;

/**
 * A root with two views, as activity_main (root, nav view) and fragment_about (button, header)
 * bind them.
 */
public class j0_2 {
    public final View c;
    public final View d;

    public j0_2(View root, View c, View d) {
        this.c = c;
        this.d = d;
    }
}
