// Stand-in for the ad service's video lifecycle callback wrapper: the controller calls a, b, c, which reach the app's callbacks.
package adsremote;

import com.google.android.gms.ads.VideoController;

public class RemoteLifecycleCallbacks {
    public final VideoController.VideoLifecycleCallbacks callbacks;

    public RemoteLifecycleCallbacks(VideoController.VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void a() {
        callbacks.a();
    }

    public void b() {
        callbacks.b();
    }

    public void c() {
        callbacks.c();
    }
}
