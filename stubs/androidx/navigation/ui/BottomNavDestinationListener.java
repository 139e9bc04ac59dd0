// Stand-in for AndroidX Navigation UI: the bottom bar checks the item of the destination shown.
package androidx.navigation.ui;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;

/** Stops listening once the bottom bar is gone. */
public class BottomNavDestinationListener implements NavController.OnDestinationChangedListener {

    private final WeakReference<BottomNavigationView> viewReference;
    private final NavController navController;

    public BottomNavDestinationListener(WeakReference<BottomNavigationView> viewReference, NavController navController) {
        this.viewReference = viewReference;
        this.navController = navController;
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        BottomNavigationView view = viewReference.get();
        if (view == null) {
            navController.onDestinationChangedListeners.remove(this);
        } else if (view.getMenu().findItem(destination.id) != null) {
            view.setCheckedItem(destination.id);
        }
    }
}
