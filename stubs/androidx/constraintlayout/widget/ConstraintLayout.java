// Stand-in for AndroidX ConstraintLayout: lays its children out one under another.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A vertical LinearLayout: children take layout_weight like there. */
public class ConstraintLayout extends LinearLayout {

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are stacked vertically here, whereas ConstraintLayout positions them by their
        // constraints.
        setOrientation(VERTICAL);
    }
}
