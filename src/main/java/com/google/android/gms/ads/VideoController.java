/*
 * Holds a remote video controller and the lifecycle callbacks under one lock, so the two can be
 * set in either order. Whichever of the two arrives second causes the callbacks to be wrapped and
 * passed to the controller.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.concurrent.GuardedBy;

import adsutil.AdsLog;

import adsremote.RemoteLifecycleCallbacks;
import adsremote.RemoteVideoController;

public final class VideoController {
	/**
	 * Both controller and callbacks are read and written only inside synchronized(lock).
	 */
	@GuardedBy("lock")
	public RemoteVideoController controller;
	public final Object lock = new Object();
	@GuardedBy("lock")
	public VideoLifecycleCallbacks callbacks;

	/**
	 * Callbacks are kept even with no controller yet; setController forwards them once one is set.
	 */
	public void setVideoLifecycleCallbacks(
			@RecentlyNonNull VideoLifecycleCallbacks callbacks) {

			synchronized (lock) {
				this.callbacks = callbacks;
				if (controller == null) {
					return;
				}
				try {
					controller.setLifecycleCallbacks(new RemoteLifecycleCallbacks(callbacks));
				} catch (RemoteException e) {
					// The failure is logged, not thrown. The callbacks stay stored and are passed
					// again if setController is called later.
					AdsLog.logError(
							"Unable to call setVideoLifecycleCallbacks on video controller.",
							e);
				} 
			}

	}

	/**
	 * Empty bodies let subclasses override only the events they need.
	 */
	public abstract static class VideoLifecycleCallbacks {

		public void a() {}
		public void b() {}
		public void c() {}
	}

	public final void setController(RemoteVideoController controller) {
		synchronized (lock) {
			this.controller = controller;
			if (this.callbacks != null) {
				// Java monitors are reentrant, so calling setVideoLifecycleCallbacks here while holding the lock is
				// allowed.
				setVideoLifecycleCallbacks(callbacks);
			}
		}
	}
}
