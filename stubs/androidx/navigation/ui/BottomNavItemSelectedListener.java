// Stand-in for AndroidX Navigation UI: a bottom bar item navigates to the destination of the same id.
package androidx.navigation.ui;

import android.view.MenuItem;

import androidx.navigation.NavController;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavItemSelectedListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    private final NavController navController;

    public BottomNavItemSelectedListener(NavController navController) {
        this.navController = navController;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // An unknown id throws here; AndroidX catches that and returns false.
        navController.navigate(item.getItemId());
        return true;
    }
}
