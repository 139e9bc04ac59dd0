// Stand-in for the barcode reader's scan listener (called off the main thread).
package barcode;

import com.google.android.gms.vision.barcode.Barcode;

public interface BarcodeListener {
    void onQrCodeScanned(Barcode barcode);
}
