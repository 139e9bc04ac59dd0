// Stand-in for the barcode reader's detector: decodes camera frames with zxing.
package com.google.android.gms.vision.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import com.google.android.gms.vision.Detector;

public class BarcodeDetector implements Detector<Barcode> {
    public final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    public BarcodeDetector(DetectorContext detectorContext, Object unused) {
        int mask = detectorContext.options.barcodeFormats;
        if (mask != 0) {
            EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
            for (BarcodeFormat format : BarcodeFormat.values()) {
                if ((mask & (1 << format.ordinal())) != 0) {
                    formats.add(format);
                }
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
    }

    @Override
    public Barcode detect(byte[] nv21, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
        try {
            return new Barcode(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText());
        } catch (ReaderException e) {
            return null;
        }
    }
}
