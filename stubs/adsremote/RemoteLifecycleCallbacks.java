// Stand-in for the ad service's video lifecycle callback wrapper: the controller calls a, b, c, which reach the app's callbacks.
package adsremote;

import com.google.android.gms.ads.c_2;

public class RemoteLifecycleCallbacks {
    public final c_2.a_2 callbacks;

    public RemoteLifecycleCallbacks(c_2.a_2 callbacks) {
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
