/*
 * Checks that VideoLifecycleCallbacks set on a VideoController before it has a controller are
 * wrapped in a RemoteLifecycleCallbacks and handed to each controller later passed to
 * setController, and that a controller whose setLifecycleCallbacks throws RemoteException does not
 * lose them.
 */
package com.elnera.mobile.admin.ads;

import static org.junit.Assert.assertEquals;

import android.os.RemoteException;

import com.google.android.gms.ads.VideoController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adsremote.RemoteLifecycleCallbacks;

/** com.google.android.gms.ads.VideoController: video lifecycle callbacks reach the controller once one is set. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallbacksTest {

    @Test
    public void callbacksSetBeforeAControllerReachItOnceOneIsSet() {
        List<String> events = new ArrayList<>();
        // Only a and c are overridden; calling b on the wrapper adds no event.
        VideoController.VideoLifecycleCallbacks callbacks = new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void a() {
                events.add("a");
            }

            @Override
            public void c() {
                events.add("c");
            }
        };
        List<RemoteLifecycleCallbacks> handed = new ArrayList<>();
        VideoController video = new VideoController();
        video.setVideoLifecycleCallbacks(callbacks);
        // handed::add serves as the controller, recording each wrapper it is given.
        video.setController(handed::add);
        assertEquals(1, handed.size());
        handed.get(0).a();
        handed.get(0).b();
        handed.get(0).c();
        assertEquals(List.of("a", "c"), events);

        // A controller that fails is logged, and the callbacks are still kept for the next one.
        video.setController(remote -> {
            throw new RemoteException("gone");
        });
        video.setController(handed::add);
        assertEquals(2, handed.size());
        // The second wrapper holds the very callbacks object set first.
        assertEquals(callbacks, handed.get(1).callbacks);
    }
}
