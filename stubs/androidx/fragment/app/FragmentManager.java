// Stand-in for AndroidX FragmentManager: the fragments of an activity, or of a parent fragment's view.
package androidx.fragment.app;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    private final FragmentActivity activity;
    private final List<Fragment> fragments = new ArrayList<>();
    /** The lifecycle state of the host; fragments added follow it. */
    int state;

    FragmentManager(FragmentActivity activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    /** The last added fragment whose layout tag or container has that id, or null. */
    public Fragment findFragmentById(int id) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).id == id) {
                return fragments.get(i);
            }
        }
        return null;
    }

    /** Shows fragment in container, in place of the fragment shown there before. */
    public void replace(ViewGroup container, Fragment fragment) {
        // This runs at once, while AndroidX replaces through a FragmentTransaction that is applied
        // after commit.
        Fragment shown = findFragmentById(container.getId());
        if (shown != null) {
            View oldView = shown.view;
            fragments.remove(shown);
            shown.moveTo(Fragment.GONE);
            container.removeView(oldView);
        }
        container.addView(add(fragment, container.getId(), container, null));
        fragment.moveTo(state);
    }

    /**
     * Attaches fragment under id and makes its view, not yet put in a parent. attrs are those of
     * its layout tag (then the view takes the tag's id), or null.
     */
    View add(Fragment fragment, int id, ViewGroup container, AttributeSet attrs) {
        fragment.activity = activity;
        fragment.id = id;
        fragments.add(fragment);
        if (attrs != null) {
            fragment.onInflate(activity, attrs, null);
        }
        fragment.moveTo(Fragment.CREATED);
        View view = fragment.onCreateView(activity.getLayoutInflater(), container, null);
        // This stub throws for any fragment without a view; AndroidX throws only for a layout tag
        // and lets a fragment added to a container have none.
        if (view == null) {
            throw new IllegalStateException("Fragment " + fragment + " did not create a view.");
        }
        if (attrs != null) {
            view.setId(id);
        }
        fragment.view = view;
        fragment.onViewCreated(view, null);
        return view;
    }

    void moveTo(int target) {
        state = target;
        for (Fragment fragment : new ArrayList<>(fragments)) {
            fragment.moveTo(target);
        }
    }
}
