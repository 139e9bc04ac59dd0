/*
 * Holds the dither and alignment choices used by EscPosEncoder, plus a global-threshold conversion
 * that turns a grayscale bitmap into pure black and white. The conversion compares each pixel's
 * red channel with the mean red value of the whole image.
 */
package escpos.image;

import android.graphics.Bitmap;

public class ImageProcessor {
    public enum DitherMode {
        Dithering,
        Threshold
    }

    public enum Alignment {
        Left,
        Center,
        Right
    }

    public static Bitmap threshold(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);

        double luminance = 0;
        for (var j = 0; j < height; j++) {
            for (var i = 0; i < width; i++) {
                luminance += (pixels[width * j + i] & 0x00ff0000) >> 16;
            }
        }

        // The mean is truncated: a mean of 100.6 becomes 100, so a pixel with red 100 turns white.
        luminance = (int)(luminance / (width * height));

        for (var j = 0; j < height; j++) {
            for (var i = 0; i < width; i++) {
                var pixel = pixels[width * j + i];
                var red = (pixel & 0x00ff0000) >> 16;

                var color = red >= luminance ? 255 : 0;
                color = ((0xff) << 24) | (color << 16) | (color << 8) | color;

                pixels[width * j + i] = color;
            }
        }

        var output = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        output.setPixels(pixels, 0, width, 0, 0, width, height);

        return output;
    }
}
