// Stand-in for the ad SDK's interstitial load callback.
package interstitial;

import ads.LoadFailure;

public interface FullScreenAdLoadCallback {
    void onLoaded(Object ad);

    void onLoadFailed(LoadFailure failure);
}
