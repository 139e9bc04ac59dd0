package com.elnera.mobile.admin;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.BottomNavDestinationListener;
import androidx.navigation.ui.BottomNavItemSelectedListener;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;

import app.admin.listener.AdActivity;
import binding.TwoViewBinding;

/**
 * Main screen with bottom navigation. Its loader callbacks create no loader, because onCreateLoader returns
 * null.
 */
public class MainActivity extends AdActivity implements LoaderManager.LoaderCallbacks {

    public TwoViewBinding navBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Force the light theme and re-apply it to every live delegate
        if (AppCompatDelegate.sDefaultNightMode != 1) {
            AppCompatDelegate.sDefaultNightMode = 1;
            // Iteration happens under sActivityDelegatesLock. References whose delegate has already
            // been collected are skipped.
            synchronized (AppCompatDelegate.sActivityDelegatesLock) {
                for (WeakReference<AppCompatDelegate> reference : AppCompatDelegate.sActivityDelegates) {
                    AppCompatDelegate delegate = reference.get();
                    if (delegate != null) {
                        delegate.applyDayNight();
                    }
                }
            }
        }
        super.onCreate(savedInstanceState);

        View rootView = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        ConstraintLayout layout = (ConstraintLayout) rootView;
        // nav_view is required. If it is missing, the code fails at once and the error names the
        // resource ID.
        BottomNavigationView bindingNavView = ViewBindings.findChildViewById(rootView, R.id.nav_view);
        if (bindingNavView == null) {
            String resourceName = rootView.getResources().getResourceName(R.id.nav_view);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        navBinding = new TwoViewBinding(layout, layout, bindingNavView);
        setContentView(layout);

        BottomNavigationView navView = findViewById(R.id.nav_view);

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_about, R.id.navigation_settings);

        View hostView;
        // requireViewById exists only from API 28. Older versions fall back to findViewById, with
        // the same failure when the view is absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            hostView = requireViewById(R.id.nav_host_fragment_activity_main);
        } else {
            hostView = findViewById(R.id.nav_host_fragment_activity_main);
            if (hostView == null) {
                throw new IllegalArgumentException("ID does not reference a View inside this Activity");
            }
        }
        NavController navController = Navigation.findNavController(hostView);
        if (navController == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131296665");
        }

        // This method takes care of what the Navigation Controller must do when a navigation menu item
        // is selected. This will make the NavController to navigate to the specified destination
        BottomNavigationView boundNavView = (BottomNavigationView) navBinding.second;
        boundNavView.setOnNavigationItemSelectedListener(new BottomNavItemSelectedListener(navController));

        // Keeps the selected menu item in sync with the current destination,
        // starting with the destination that is already shown.
        WeakReference<BottomNavigationView> reference = new WeakReference<>(boundNavView);
        BottomNavDestinationListener destinationListener = new BottomNavDestinationListener(reference, navController);
        // On an empty back stack nothing is shown yet, so only later destination changes update
        // the menu.
        if (!navController.backQueue.isEmpty()) {
            NavBackStackEntry entry = navController.backQueue.peekLast();
            destinationListener.onDestinationChanged(navController, entry.destination, entry.arguments);
        }
        navController.onDestinationChangedListeners.add(destinationListener);

    }

    @Override
    public Loader<Boolean> onCreateLoader(int i, Bundle bundle) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
}
