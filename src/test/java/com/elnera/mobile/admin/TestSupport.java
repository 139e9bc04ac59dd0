/*
 * settle gives background work about 1.5 seconds, 60 rounds of 25 ms, running main looper tasks
 * between sleeps.
 */
package com.elnera.mobile.admin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Lets background loaders finish and their results reach the main thread. */
public final class TestSupport {

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A last idle delivers whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
