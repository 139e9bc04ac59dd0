// Stand-in for AndroidX AppCompatDelegate (obfuscated f.g_2): the app-wide night mode and the delegates of live activities.
package f;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class g_2 {

    /** Night mode of every activity: 1 never night, 2 always night, anything else leaves the system's. */
    public static int g_3 = -100;
    /** The delegates of live activities; read and changed only while holding i. */
    public static final List<WeakReference<g_2>> h = new ArrayList<>();
    public static final Object i = new Object();

    private final Activity activity;

    /** Registers the delegate in h. */
    public g_2(Activity activity) {
        this.activity = activity;
        synchronized (i) {
            h.add(new WeakReference<>(this));
        }
    }

    /** Puts the night mode g_3 into the activity's configuration. */
    public void d() {
        int night;
        if (g_3 == 1) {
            night = Configuration.UI_MODE_NIGHT_NO;
        } else if (g_3 == 2) {
            night = Configuration.UI_MODE_NIGHT_YES;
        } else {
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
