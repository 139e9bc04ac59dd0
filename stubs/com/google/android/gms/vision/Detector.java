// Stand-in for the barcode reader's frame detector.
package com.google.android.gms.vision;

public interface Detector<T> {
    /** Decodes one NV21 camera frame; null when it holds no code. */
    T detect(byte[] nv21, int width, int height);
}
