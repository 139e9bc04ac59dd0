// Stand-in for AndroidX Navigation UI (obfuscated z0.c_2): the bottom bar checks the item of the destination shown.
package z0;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;

/** Stops listening once the bottom bar is gone. */
public class c_2 implements NavController.OnDestinationChangedListener {

    private final WeakReference<BottomNavigationView> viewReference;
    private final NavController navController;

    public c_2(WeakReference<BottomNavigationView> viewReference, NavController navController) {
        this.viewReference = viewReference;
        this.navController = navController;
    }

    @Override
    public void a(NavController controller, NavDestination destination, Bundle arguments) {
        BottomNavigationView view = viewReference.get();
        if (view == null) {
            navController.l.remove(this);
        } else if (view.getMenu().findItem(destination.id) != null) {
            view.setCheckedItem(destination.id);
        }
    }
}
