package app.admin.listener;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.elnera.mobile.admin.VoucherListActivity;
import com.elnera.mobile.admin.model.ThermalPrintQROption;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import escpos.image.EscPosEncoder;
import escpos.image.ImageProcessor;
import model.Voucher;
import printer.PrintRowSource;

/**
 * Carries the activity and the already resolved amount and time labels used for the printed rows.
 */
public class PrintRowBuilder implements PrintRowSource {
    public final VoucherListActivity activity;
    public final String amountLabel;
    public final String timeLabel;

    public PrintRowBuilder(VoucherListActivity activity, String amountLabel, String timeLabel) {
        this.activity = activity;
        this.amountLabel = amountLabel;
        this.timeLabel = timeLabel;
    }

    /**
     * Every voucher of the activity: title and code in double size, the amount and time lines, the
     * code's QR when that option is chosen, then blank lines to tear off at. Characters outside
     * ASCII print as '?'.
     */
    @Override
    public List<byte[]> getRows() {
        List<byte[]> rows = new ArrayList<>();
        for (Voucher voucher : activity.voucherData.vouchers) {
            // title and code in double width and height, the rest in normal size
            rows.add(EscPosEncoder.setCharSize(0x11));
            rows.add(voucher.headerTitle.getBytes(StandardCharsets.US_ASCII));
            rows.add(EscPosEncoder.lineFeed());
            rows.add(voucher.code.getBytes(StandardCharsets.US_ASCII));
            rows.add(EscPosEncoder.lineFeed());
            rows.add(EscPosEncoder.setCharSize(0x00));
            rows.add((amountLabel + voucher.amount).getBytes(StandardCharsets.US_ASCII));
            rows.add(EscPosEncoder.lineFeed());
            String time = VoucherListActivity.formatDuration(activity, voucher.minutes * 60);
            rows.add((timeLabel + time).getBytes(StandardCharsets.US_ASCII));
            rows.add(EscPosEncoder.lineFeed());

            if (activity.qrOption == ThermalPrintQROption.PRINT_QR) {
                BitMatrix matrix;
                try {
                    matrix = new QRCodeWriter().encode(voucher.code, BarcodeFormat.QR_CODE, 240, 240);
                } catch (WriterException e) {
                    // only thrown for contents too long for a QR code, which a voucher code never is
                    throw new IllegalStateException(e);
                }
                int width = matrix.getWidth();
                int height = matrix.getHeight();
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                Bitmap qr = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                qr.setPixels(pixels, 0, width, 0, 0, width, height);
                rows.add(EscPosEncoder.rasterImage(0, qr, ImageProcessor.DitherMode.Threshold,
                        ImageProcessor.Alignment.Center, activity.printerBrand.printWidth));
            }

            rows.add(EscPosEncoder.lineFeed());
            rows.add(EscPosEncoder.lineFeed());
            rows.add(EscPosEncoder.lineFeed());
        }
        return rows;
    }
}
