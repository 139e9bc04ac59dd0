/*
 * Robolectric checks of MainActivity's bottom navigation. Each item should swap its fragment into
 * the nav host and show as selected. A second test checks that the launcher's banner and
 * interstitial ads both produce the text Ad. shown() finds the visible fragment through the
 * NavHostFragment's child fragment manager.
 */
package com.elnera.mobile.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.elnera.mobile.admin.ui.about.AboutFragment;
import com.elnera.mobile.admin.ui.dashboard.DashboardFragment;
import com.elnera.mobile.admin.ui.home.HomeFragment;
import com.elnera.mobile.admin.ui.settings.SettingsFragment;
import com.elnera.mobile.admin.ui.vouchergen.VoucherGenFragment;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import config.AppConfig;
import model.MikrotikDevice;

@RunWith(RobolectricTestRunner.class)
public class MainNavigationTest {

    static Fragment shown(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main);
        // NavHostFragment places its destinations in its child manager under its own container id,
        // so the same id serves both lookups.
        return host.getChildFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main);
    }

    @Test
    public void eachBottomItemShowsItsScreenAndIsChecked() throws Exception {
        // MainActivity needs a current device id before setup; this test makes no router
        // connection at all.
        AppConfig.currentDevice = new MikrotikDevice();
        AppConfig.currentDevice.id = "router-1";
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        BottomNavigationView navView = activity.findViewById(R.id.nav_view);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertTrue(navView.findViewById(R.id.navigation_home).isSelected());

        // Home comes last, so the loop visits every other item once and ends back on the start
        // screen.
        int[] items = {R.id.navigation_dashboard, R.id.navigation_vouchers, R.id.navigation_settings,
                R.id.navigation_about, R.id.navigation_home};
        Class<?>[] screens = {DashboardFragment.class, VoucherGenFragment.class, SettingsFragment.class,
                AboutFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            // Settling lets the fragment transaction started by the click finish before the shown
            // fragment is checked.
            TestSupport.settle();
            assertEquals(screens[i], shown(activity).getClass());
            assertTrue(navView.findViewById(items[i]).isSelected());
        }
    }

    @Test
    public void bannerAndInterstitialRunOnTheAdStandIn() throws Exception {
        ElneRaMainLauncher launcher = Robolectric.setupActivity(ElneRaMainLauncher.class);
        AdView banner = launcher.findViewById(R.id.adView);
        // The banner is checked by its own text; the interstitial below is checked by the toast it
        // raises.
        assertEquals("Ad", banner.getText().toString());

        launcher.showInterstitialAd();
        TestSupport.settle();
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
    }
}
