// Stand-in for AndroidX Fragment: a piece of an activity's screen with its own view and lifecycle.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Lifecycle: added (onInflate for a layout tag, onCreateView, onViewCreated), then onResume and
 * onPause with its activity, and onDestroyView when removed or when the activity is destroyed.
 */
public class Fragment implements ViewModelStoreOwner {

    static final int GONE = 0, CREATED = 1, RESUMED = 2;

    FragmentActivity activity;
    /** The id of its layout tag, or of the view container it is shown in. */
    int id;
    View view;
    int state = GONE;
    private FragmentManager children;
    private final ViewModelStore viewModelStore = new ViewModelStore();

    /** A new fragment of that class, made with its no-argument constructor. */
    public static Fragment instantiate(String className) {
        try {
            return (Fragment) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to instantiate fragment " + className, e);
        }
    }

    /** The activity it is attached to, or null before it is added and after it is destroyed. */
    public final FragmentActivity getActivity() {
        return activity;
    }

    public final FragmentActivity requireActivity() {
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public final Context requireContext() {
        return requireActivity();
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    /** The manager of the fragments shown inside this one's view. */
    public final FragmentManager getChildFragmentManager() {
        if (children == null) {
            children = new FragmentManager(requireActivity(), state);
        }
        return children;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    /** The result comes back to this fragment's onActivityResult with the same requestCode. */
    public void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityForResult(intent, requireActivity().forResult(this, requestCode));
    }

    /** Called for a layout tag, before onCreateView, with the tag's attributes. */
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Steps through the lifecycle to target, child fragments following. */
    void moveTo(int target) {
        // There are only three states here; AndroidX also steps a fragment through attach, create,
        // start and stop, with callbacks such as onCreate, onStart and onDestroy that this stub
        // never calls.
        while (state < target) {
            state++;
            if (state == RESUMED) {
                onResume();
            }
            if (children != null) {
                children.moveTo(state);
            }
        }
        while (state > target) {
            if (children != null) {
                children.moveTo(state - 1);
            }
            if (state == RESUMED) {
                onPause();
            } else {
                if (view != null) {
                    onDestroyView();
                    view = null;
                }
                viewModelStore.clear();
                activity = null;
            }
            state--;
        }
    }
}
