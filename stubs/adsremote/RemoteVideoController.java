// Stand-in for the ad service's video controller, which the service hands to com.google.android.gms.ads.VideoController.setController.
package adsremote;

import android.os.RemoteException;

public interface RemoteVideoController {
    void setLifecycleCallbacks(RemoteLifecycleCallbacks callbacks) throws RemoteException;
}
