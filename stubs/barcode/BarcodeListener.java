// Stand-in for the barcode reader's scan listener (called off the main thread).
package barcode;

import scan.BarcodeResult;

public interface BarcodeListener {
    void onQrCodeScanned(BarcodeResult barcode);
}
