package com.google.android.gms.ads;

import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.concurrent.GuardedBy;

import adsutil.AdsLog;

import adsremote.RemoteLifecycleCallbacks;
import adsremote.RemoteVideoController;

public final class c_2 {
	@GuardedBy("lock")
	public RemoteVideoController b;
	public final Object a = new Object();
	@GuardedBy("lock")
	public a_2 c;

	/**
	 * Callbacks are kept even with no controller yet; b() forwards them once one is set.
	 */
	public void a(
			@RecentlyNonNull a_2 callbacks) {

			synchronized (a) {
				c = callbacks;
				if (b == null) {
					return;
				}
				try {
					b.setLifecycleCallbacks(new RemoteLifecycleCallbacks(callbacks));
				} catch (RemoteException e) {
					AdsLog.logError(
							"Unable to call setVideoLifecycleCallbacks on video controller.",
							e);
				} 
			}

	}

	/**
	 * Empty bodies let subclasses override only the events they need.
	 */
	public abstract static class a_2 {

		public void a() {}
		public void b() {}
		public void c() {}
	}

	public final void b(RemoteVideoController controller) {
		synchronized (a) {
			this.b = controller;
			if (this.c != null) {
				// Java monitors are reentrant, so calling a() here while holding the lock is
				// allowed.
				a(c);
			}
		}
	}
}
