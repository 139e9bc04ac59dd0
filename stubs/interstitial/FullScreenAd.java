// Stand-in for the ad SDK's interstitial ad: loads at once (no network) and shows a placeholder toast.
package interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import ads.AdParams;

public class FullScreenAd {
    public static void load(Context context, String unitId, AdParams params, FullScreenAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onLoaded(new FullScreenAd()));
    }

    public void show(Activity activity) {
        Toast.makeText(activity, "Ad", Toast.LENGTH_SHORT).show();
    }
}
