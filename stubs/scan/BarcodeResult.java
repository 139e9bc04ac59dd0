// Stand-in for the barcode reader's result: the decoded text.
package scan;

public class BarcodeResult {
    public final String rawValue;

    public BarcodeResult(String rawValue) {
        this.rawValue = rawValue;
    }
}
