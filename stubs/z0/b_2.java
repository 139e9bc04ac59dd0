// Stand-in for AndroidX Navigation UI (obfuscated z0.b_2): a bottom bar item navigates to the destination of the same id.
package z0;

import android.view.MenuItem;

import androidx.navigation.NavController;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class b_2 implements BottomNavigationView.OnNavigationItemSelectedListener {

    private final NavController navController;

    public b_2(NavController navController) {
        this.navController = navController;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        navController.navigate(item.getItemId());
        return true;
    }
}
