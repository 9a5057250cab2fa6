/*
 * Copies one-byte palette indices into the destination image row by row and maps each index to a
 * color through the 256-entry default palette.
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorPalette2;
import com.belvovio.parser.internal.c.a.p.internal.output.PixelWriter;

import java.awt.image.DataBufferByte;

public class IndexedRasterReader extends PalettePixelUnlocker {

    public IndexedRasterReader(Bitmap3 bitmap, PixelWriter pixelWriter,
            BitmapData2 destData) {
        super(bitmap, pixelWriter, destData);
    }

    @Override
    protected void copyPixels() {
        final byte[] source = getSourceData();
        final byte[] target = ((DataBufferByte) getDataBuffer()).getData();

        final int tStr = getImage().getWidth();
        final int sStr = width;

        // Each row copies width bytes to offset left + top*imageWidth; e.g. image width 50, left
        // 4, top 2 starts at byte 104.
        for (int y = 0, targetLT = left + top * tStr, sourceLT = 0; y < height; y++, targetLT += tStr, sourceLT += rowPadding + sStr) {
            System.arraycopy(source, sourceLT, target, targetLT, sStr);
        }
    }

    @Override
    protected int toArgb(int colorLT) {
        // Masking turns a signed byte into 0..255, so -1 picks entry 255.
        return ColorPalette2.defaultPalette256[colorLT & 0xFF];
    }
}
