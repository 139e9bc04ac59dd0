// Stand-in for AndroidX Navigation's NavHostFragment: a frame that shows the destinations of its app:navGraph.
package androidx.navigation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

/**
 * Its view keeps the NavController as tag; the shown destination is the fragment that
 * getChildFragmentManager().findFragmentById(this fragment's id) returns.
 */
public class NavHostFragment extends Fragment {

    /** The navigation graph, an xml resource. */
    public int graphId;

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("navGraph".equals(attrs.getAttributeName(i))) {
                graphId = attrs.getAttributeResourceValue(i, 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // AndroidX returns a FragmentContainerView here; a plain FrameLayout stands in.
        return new FrameLayout(inflater.getContext());
    }

    /** Shows the start destination. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        NavController navController = new NavController(this, (ViewGroup) view, graphId);
        view.setTag(navController);
        navController.navigate(navController.startDestination);
    }
}
