// Stand-in for the barcode reader's detector builder input: a context and the options.
package com.google.android.gms.vision.barcode;

import android.content.Context;

public class DetectorContext {
    public final Context context;
    public final BarcodeDetectorOptions options;

    public DetectorContext(Context context, BarcodeDetectorOptions options) {
        this.context = context;
        this.options = options;
    }
}
