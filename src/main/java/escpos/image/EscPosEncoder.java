/*
 * Converts an Android bitmap into ESC/POS raster-image bytes for a receipt printer. rasterImage
 * redraws the image in grayscale and reduces it to pure black and white, either by error diffusion
 * or by ImageProcessor.threshold. It then packs each row into bits with black as 1 and emits bands
 * of at most 24 rows. Each band gets a GS v 0 raster header and, for centre or right alignment, an
 * ESC $ position command. lineFeed and setCharSize return single fixed commands that callers can
 * join with the image bytes.
 */
package escpos.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.ArrayList;

public class EscPosEncoder {
    public static byte[] rasterImage(int mode, Bitmap image, ImageProcessor.DitherMode ditherMode, ImageProcessor.Alignment alignment, int printWidth) {
        // The RGB_565 target and the zero-saturation colour matrix make red, green and blue equal,
        // so later steps read only the red channel as the gray level.
        Bitmap mono = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.RGB_565);
        Canvas buffer = new Canvas(mono);
        Paint paint = new Paint();

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);

        buffer.drawBitmap(image, 0, 0, paint);

        Bitmap output;
        // Dithering mode runs the error-diffusion pass; every other mode uses the plain threshold.
        switch (ditherMode)
        {
            case Dithering:
            {
                var width = mono.getWidth();
                var height = mono.getHeight();
                int[] original = new int[width * height];
                mono.getPixels(original, 0, width, 0, 0, width, height);

                int[] pixels = new int[width * height];

                for (var j = 0; j < height; j++) {
                    for (var i = 0; i < width; i++) {
                        // This working copy of gray levels can go below 0 or above 255 as error is
                        // diffused into it, while original receives the final black or white
                        // pixels.
                        pixels[width * j + i] = (original[width * j + i] & 0x00ff0000) >> 16;
                    }
                }

                for (var j = 0; j < height; j++) {
                    for (var i = 0; i < width; i++) {
                        var red = pixels[width * j + i];

                        if (red >= 128) {
                            original[width * j + i] = 255 | (255 << 8) | (255 << 16) | (0xff << 24);
                            // Error is the gray level minus the chosen output: a level of 200
                            // becomes white with error -55, and a level of 100 becomes black with
                            // error 100.
                            red -= 255;
                        }
                        else {
                            original[width * j + i] = 0 | (0 << 8) | (0 << 16) | (0xff << 24);
                            red -= 0;
                        }

                        // Interior pixels push 3/8 of the error right, 3/8 down and 1/4
                        // down-right. The last column only pushes down, the last row only pushes
                        // right, and the bottom-right pixel passes on nothing.
                        if (i < width - 1 && j < height - 1)
                        {
                            pixels[width * j + i + 1] += (red * 3) / 8;
                            pixels[width * (j + 1) + i] += (red * 3) / 8;
                            pixels[width * (j + 1) + i + 1] += (red) / 4;
                        }
                        else if (i == width - 1 && j < height - 1)
                        {
                            pixels[width * (j + 1) + i] += (red * 3) / 8;
                        }
                        else if (i < width - 1 && j == height - 1)
                        {
                            pixels[width * j + i + 1] += (red) / 4;
                        }
                    }
                }

                output = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                output.setPixels(original, 0, width, 0, 0, width, height);
                break;
            }
            default:
                output = ImageProcessor.threshold(mono);
                break;
        }

        int width = output.getWidth();
        int height = output.getHeight();
        int[] pixels = new int[width * height];
        output.getPixels(pixels, 0, width, 0, 0, width, height);

        // Row stride in bytes is rounded up: a width of 100 dots needs 13 bytes, leaving 4 padding
        // bits per row.
        int bytesRequired = ((width + 7) / 8);
        byte[] bitmap = new byte[bytesRequired * height];

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < bytesRequired * 8; i++) {
                byte m = 0x00;

                // Bits fill most-significant first: i = 0 gives mask 0x80, and i = 7 gives 0x01.
                int k = 8 - (i % 8);
                m |= (1 << (k - 1));

                if (i < width) {
                    int color = (pixels[j * width + i] & 0x00ff0000) >> 16;

                    // Black pixels leave their bit clear; white pixels and padding positions past
                    // the width set it.
                    if (color == 0) {
                        continue;
                    }
                }

                bitmap[j * bytesRequired + i / 8] |= m;
            }
        }

        // Inverting makes black pixels 1, which the raster command prints, and turns padding bits
        // to 0 so they stay blank.
        for (var j = 0; j < bitmap.length; j++) {
            bitmap[j] = (byte)~bitmap[j];
        }

        // Bytes per row are split into low and high bytes for the raster header's horizontal size.
        byte nL = (byte)(bytesRequired % 256);
        byte nH = (byte)(bytesRequired / 256);

        // Rows are grouped into bands of 24, rounded up: a height of 50 gives 3 bands.
        int rows = (height + 23) / 24;

        var sequence = new ArrayList<Byte>();

        // The GS v 0 header carries the mode byte, the width in bytes, and at index 6 the band
        // height in rows (24 by default).
        byte[] header = {0x1D, 0x76, 0x30, (byte)mode, nL, nH, 0x18, 0x00};

        // Images as wide as the print area or wider skip positioning and print from the left.
        var align = width >= printWidth ? ImageProcessor.Alignment.Left : alignment;
        byte nLAlign = 0;
        byte nHAlign = 0;

        switch (align)
        {
            case Left:
                break;
            case Center:
                // Offsets are in dots: printWidth 384 and width 100 give 142 for centre and 284
                // for right.
                var center = (printWidth - width) / 2;
                nLAlign = (byte)(center % 256);
                nHAlign = (byte)(center / 256);
                break;
            case Right:
                var right = printWidth - width;
                nLAlign = (byte)(right % 256);
                nHAlign = (byte)(right / 256);
                break;
        }

        byte[] alignHeader = {0x1B, 0x24, nLAlign, nHAlign};

        for (var i = 0; i < rows; i++) {
            byte[] slice;
            // Only the final band can be short: a height of 50 leaves 2 rows, so header[6] becomes
            // 2. The shared header array is changed only here, after every full band has been
            // emitted with 24.
            if (i == rows - 1) {
                var remaining = height % 24;

                if (remaining == 0)
                {
                    header[6] = (byte)24;
                    slice = new byte[24 * bytesRequired];
                    System.arraycopy(bitmap, 24 * i * bytesRequired, slice, 0, 24 * bytesRequired);
                }
                else
                {
                    header[6] = (byte)remaining;
                    slice = new byte[remaining * bytesRequired];
                    System.arraycopy(bitmap, 24 * i * bytesRequired, slice, 0, remaining * bytesRequired);
                }
            }
            else {
                slice = new byte[24 * bytesRequired];
                System.arraycopy(bitmap, 24 * i * bytesRequired, slice, 0, 24 * bytesRequired);
            }

            // The position command precedes every band, not just the first.
            if (align != ImageProcessor.Alignment.Left)
            {
                for (byte b : alignHeader) {
                    sequence.add(b);
                }
            }

            for (byte b : header) {
                sequence.add(b);
            }

            for (var value : slice) {
                sequence.add(value);
            }
        }

        // The collected bytes are unboxed into the returned array.
        byte[] data = new byte[sequence.size()];
        for (var j = 0; j < sequence.size(); j++)
            data[j] = sequence.get(j);

        return data;
    }

    public static byte[] lineFeed() {
        return new byte[] { 0x0A };
    }

    /**
     * The argument is sent unchanged, cut to its low 8 bits, as the n byte of GS !.
     */
    public static byte[] setCharSize(int widthMultiplier) {
        return new byte[] { 0x1D, 0x21, (byte)widthMultiplier };
    }
}
