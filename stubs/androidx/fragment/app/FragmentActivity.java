// Stand-in for AndroidX FragmentActivity: an Activity whose layouts may hold <fragment> tags and whose fragments follow its lifecycle.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import java.util.HashMap;
import java.util.Map;

public class FragmentActivity extends Activity implements ViewModelStoreOwner {

    private final FragmentManager fragments = new FragmentManager(this, Fragment.CREATED);
    private final ViewModelStore viewModelStore = new ViewModelStore();
    /** Fragments waiting for an activity result, by the request code sent for them. */
    private final Map<Integer, Fragment> waitingForResult = new HashMap<>();
    private int requests;

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    /**
     * A <fragment> tag (class in android:name or class) becomes that fragment, added under the
     * tag's android:id; its view takes the tag's place.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        String className = null;
        int id = View.NO_ID;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attribute = attrs.getAttributeName(i);
            if ("name".equals(attribute) || "class".equals(attribute)) {
                className = attrs.getAttributeValue(i);
            } else if ("id".equals(attribute)) {
                id = attrs.getAttributeResourceValue(i, View.NO_ID);
            }
        }
        Fragment fragment = Fragment.instantiate(className);
        View view = fragments.add(fragment, id, (ViewGroup) parent, attrs);
        fragment.moveTo(fragments.state);
        return view;
    }

    /** The request code that brings the result back to fragment, as requestCode. */
    int forResult(Fragment fragment, int requestCode) {
        // AndroidX throws IllegalArgumentException when requestCode uses more than its lower 16
        // bits; this stub silently keeps only those bits.
        int code = (++requests << 16) | (requestCode & 0xffff);
        waitingForResult.put(code, fragment);
        return code;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = waitingForResult.remove(requestCode);
        if (fragment != null) {
            fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragments.moveTo(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        fragments.moveTo(Fragment.CREATED);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        fragments.moveTo(Fragment.GONE);
        viewModelStore.clear();
        super.onDestroy();
    }
}
