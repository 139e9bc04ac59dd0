/*
 * Keeps the home layout's root view, tab header and grid as final fields, set once by the
 * constructor, so callers reach them without looking them up again.
 */
package views;

import android.view.View;
import android.widget.GridView;

import com.elnera.mobile.admin.component.TabHeaderView;

/**
 * Views of fragment_home.
 */
public class FragmentHomeBinding {
    public final View root;
    public final TabHeaderView tabHeaderView;
    public final GridView vendListGL;

    public FragmentHomeBinding(View root, View homeContent, View linearLayout2,
                               TabHeaderView tabHeaderView, GridView vendListGL, View vendoSwiperefresh) {
        this.root = root;
        this.tabHeaderView = tabHeaderView;
        this.vendListGL = vendListGL;
    }
}
