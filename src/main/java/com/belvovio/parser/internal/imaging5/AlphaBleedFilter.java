/*
 * Spreads the colour and alpha of visible pixels into adjacent fully transparent pixels of a
 * 32-bit bitmap, reaching one pixel further with each pass. The pixels are copied out of the
 * locked region into a byte array. Each pass pairs every pixel with its right neighbour and then
 * with its lower neighbour. New alpha values are staged in a separate per-pixel cache and written
 * back only after both sweeps, so a freshly filled pixel still reads as transparent for the rest
 * of that pass. The array is copied back before the region is unlocked.
 */
package com.belvovio.parser.internal.imaging5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.interop.ArrayCopier;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.ms.System.DataBuffer2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class AlphaBleedFilter {

    /**
     * Copies the colour of non-transparent pixels into neighbouring fully transparent pixels,
     * repeated correctionDepth times.
     */
    public static void fillTransparentPixels(Bitmap2 bitmap, int correctionDepth) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // read-write lock in 32bpp ARGB format
        LockedBitmap lb = bitmap.lockRegion(new Rectangle2(0, 0, w, h).copy(), 3, 2498570);
        DataBuffer2 pixels = lb.getPixels();
        // The absolute value is used as the byte distance between rows in all the index arithmetic
        // below.
        int stride = MathHelper.abs(lb.getPixelFormat());
        int size = stride * h;
        byte[] pixelsArr = new byte[size];

        ArrayCopier.copy(pixels, pixelsArr, 0, size);
        // Holds one byte per four-byte pixel, addressed by the byte index shifted right by two.
        // Entries persist across passes, and a zero means nothing is staged.
        byte[] alphaCache = new byte[size >> 2];
        // A zero or negative depth skips every pass and writes the pixels back unchanged. Alpha is
        // committed only at the end of a pass, so each pass reaches one pixel further: in a row T
        // T O, pass one fills the middle pixel from O and pass two fills the first.
        for (int depth = 0; depth < correctionDepth; depth++) {
            for (int y = 0; y < h; y++) // fill horizontal neighbours
            {
                int offsetY1 = y * stride;
                for (int x = 0; x < w - 1; x++) {
                    int idx1 = offsetY1 + x * 4;
                    int idx2 = idx1 + 4;

                    byte alpha1 = pixelsArr[idx1 + 3];
                    byte alpha2 = pixelsArr[idx2 + 3];

                    // Byte 3 of each pixel is alpha and bytes 0 to 2 are the colour. A transparent
                    // pixel between two visible ones is written twice and keeps the later
                    // neighbour's colour, and the vertical sweep can overwrite it again.
                    if ((alpha1 & 0xFF) == 0 && (alpha2 & 0xFF) != 0) {
                        pixelsArr[idx1 + 0] = pixelsArr[idx2 + 0];
                        pixelsArr[idx1 + 1] = pixelsArr[idx2 + 1];
                        pixelsArr[idx1 + 2] = pixelsArr[idx2 + 2];
                        alphaCache[idx1 >> 2] = alpha2;
                    }

                    if ((alpha2 & 0xFF) == 0 && (alpha1 & 0xFF) != 0) {
                        pixelsArr[idx2 + 0] = pixelsArr[idx1 + 0];
                        pixelsArr[idx2 + 1] = pixelsArr[idx1 + 1];
                        pixelsArr[idx2 + 2] = pixelsArr[idx1 + 2];
                        alphaCache[idx2 >> 2] = alpha1;
                    }

                }
            }

            for (int y = 0; y < h - 1; y++) // fill vertical neighbours
            {
                int offsetY1 = y * stride;
                for (int x = 0; x < w; x++) {
                    int idx1 = offsetY1 + x * 4;
                    int idx2 = idx1 + stride;

                    byte alpha1 = pixelsArr[idx1 + 3];
                    byte alpha2 = pixelsArr[idx2 + 3];

                    if ((alpha1 & 0xFF) == 0 && (alpha2 & 0xFF) != 0) {
                        pixelsArr[idx1 + 0] = pixelsArr[idx2 + 0];
                        pixelsArr[idx1 + 1] = pixelsArr[idx2 + 1];
                        pixelsArr[idx1 + 2] = pixelsArr[idx2 + 2];
                        alphaCache[idx1 >> 2] = alpha2;
                    }

                    if ((alpha2 & 0xFF) == 0 && (alpha1 & 0xFF) != 0) {
                        pixelsArr[idx2 + 0] = pixelsArr[idx1 + 0];
                        pixelsArr[idx2 + 1] = pixelsArr[idx1 + 1];
                        pixelsArr[idx2 + 2] = pixelsArr[idx1 + 2];
                        alphaCache[idx2 >> 2] = alpha1;
                    }

                }
            }

            // Commits the staged alpha so the filled pixels count as visible in the next pass. A
            // filled pixel takes its source neighbour's alpha, not only its colour.
            for (int y = 0; y < h; y++) // save alpha
            {
                int offsetY1 = y * stride;
                for (int x = 0; x < w; x++) {
                    int idx1 = offsetY1 + x * 4;
                    if ((alphaCache[idx1 >> 2] & 0xFF) != 0)
                        pixelsArr[idx1 + 3] = alphaCache[idx1 >> 2];
                }
            }
        }

        // Must run before unlockRegion so that the edited bytes reach the bitmap.
        ArrayCopier.copy(pixelsArr, 0, pixels, size);
        bitmap.unlockRegion(lb);
    }
}
