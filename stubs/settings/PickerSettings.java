// Stand-in for the barcode reader's detector options.
package settings;

public class PickerSettings {
    /** The formats to read: a mask of 1 << com.google.zxing.BarcodeFormat ordinal (QR_CODE = 2048); 0 reads every format. */
    public int density;
}
