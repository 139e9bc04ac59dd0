/*
 * Checks the ESC/POS raster bytes EscPosEncoder.rasterImage makes from small bitmaps built by
 * image: an ESC $ offset when the image is narrower than the given width, GS v 0 bands of at most
 * 24 rows, and which pixels become dots under the Threshold and Dithering modes.
 */
package com.elnera.mobile.admin.escpos.image;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import escpos.image.EscPosEncoder;
import escpos.image.ImageProcessor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class EscPosEncoderTest {

    static Bitmap image(int width, int height, int[] pixels) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Test
    public void rasterSendsCenteredBandsOf24RowsWithBlackAsOneBits() {
        // 10 x 26: columns 0-3 black, the rest white
        int[] pixels = new int[10 * 26];
        // i % 10 is the column, so columns 0 to 3 of every row are black.
        for (int i = 0; i < pixels.length; i++) pixels[i] = i % 10 < 4 ? Color.BLACK : Color.WHITE;

        byte[] data = EscPosEncoder.rasterImage(0, image(10, 26, pixels),
                ImageProcessor.DitherMode.Threshold, ImageProcessor.Alignment.Center, 384);

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // 26 rows make a full band of 24 and a last band of 2.
        for (int rows : new int[]{24, 2}) {
            // ESC $ (384 - 10) / 2 = 187, then GS v 0 with 2 bytes a row and the band height
            expected.writeBytes(new byte[]{0x1B, 0x24, (byte) 187, 0, 0x1D, 0x76, 0x30, 0, 2, 0, (byte) rows, 0});
            // Each 10-pixel row takes 2 bytes; 0xF0 sets the four highest bits for black columns 0
            // to 3, and the padding bits stay 0.
            for (int r = 0; r < rows; r++) expected.writeBytes(new byte[]{(byte) 0xF0, 0});
        }
        assertArrayEquals(expected.toByteArray(), data);
    }

    @Test
    public void thresholdSplitsAtTheMeanGreyDitheringDiffusesAndAFullWidthImageIsNotOffset() {
        int dark = Color.rgb(100, 100, 100), light = Color.rgb(200, 200, 200);
        int[] pixels = {dark, light, dark, light, dark, light, dark, light};

        byte[] data = EscPosEncoder.rasterImage(0, image(8, 1, pixels),
                ImageProcessor.DitherMode.Threshold, ImageProcessor.Alignment.Center, 8);

        // The mean grey is 150; the dark pixels at positions 0, 2, 4 and 6 fall below it and set
        // bits 7, 5, 3 and 1, giving 0xAA, and since width 8 equals the given width no ESC $ comes
        // first.
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0, 1, 0, 1, 0, (byte) 0xAA}, data);

        // an even grey is all at the mean: the threshold leaves it white, dithering dots it
        int[] grey = new int[8];
        java.util.Arrays.fill(grey, dark);
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0, 1, 0, 1, 0, 0},
                EscPosEncoder.rasterImage(0, image(8, 1, grey), ImageProcessor.DitherMode.Threshold, ImageProcessor.Alignment.Left, 8));
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0, 1, 0, 1, 0, (byte) 0xDB},
                EscPosEncoder.rasterImage(0, image(8, 1, grey), ImageProcessor.DitherMode.Dithering, ImageProcessor.Alignment.Left, 8));
    }
}
