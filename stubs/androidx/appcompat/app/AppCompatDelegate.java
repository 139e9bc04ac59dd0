// Stand-in for AndroidX AppCompatDelegate: the app-wide night mode and the delegates of live activities.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppCompatDelegate {

    /** Night mode of every activity: 1 never night, 2 always night, anything else leaves the system's. */
    public static int sDefaultNightMode = -100;
    /** The delegates of live activities; read and changed only while holding sActivityDelegatesLock. */
    public static final List<WeakReference<AppCompatDelegate>> sActivityDelegates = new ArrayList<>();
    public static final Object sActivityDelegatesLock = new Object();

    private final Activity activity;

    /** Registers the delegate in sActivityDelegates. */
    public AppCompatDelegate(Activity activity) {
        this.activity = activity;
        synchronized (sActivityDelegatesLock) {
            // Never removed here; AndroidX drops a delegate once its activity is destroyed.
            sActivityDelegates.add(new WeakReference<>(this));
        }
    }

    /** Puts the night mode sDefaultNightMode into the activity's configuration. */
    public void applyDayNight() {
        int night;
        if (sDefaultNightMode == 1) {
            night = Configuration.UI_MODE_NIGHT_NO;
        } else if (sDefaultNightMode == 2) {
            night = Configuration.UI_MODE_NIGHT_YES;
        } else {
            // Other modes change nothing here; AndroidX resolves modes such as auto-battery to day
            // or night.
            return;
        }
        Resources resources = activity.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        if ((config.uiMode & Configuration.UI_MODE_NIGHT_MASK) != night) {
            config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | night;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
}
