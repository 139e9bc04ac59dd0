// Stand-in for the barcode reader's result: the decoded text.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public final String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }
}
