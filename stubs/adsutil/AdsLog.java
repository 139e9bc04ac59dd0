// Stand-in for the ad SDK's error log.
package adsutil;

import android.util.Log;

public final class AdsLog {
    public static void logError(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
