// Stand-in for the barcode reader's detector options.
package com.google.android.gms.vision.barcode;

public class BarcodeDetectorOptions {
    /** The formats to read: a mask of 1 << com.google.zxing.BarcodeFormat ordinal (QR_CODE = 2048); 0 reads every format. */
    public int barcodeFormats;
}
