/*
 * Writes one byte per pixel, the nearest palette index, or, when the compression option equals 1,
 * builds run-length coded rows and replaces the output buffer with them.
 */
package com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.encoders;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.BitmapPixelReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.EncoderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.ScanlineWriter;
import com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.streams.ByteStream;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class Palette8BitEncoder extends BitmapPixelReader {
    public Palette8BitEncoder(EncoderOptions options, DwgOutputStream data, Palette palette) {
        super(options, data, palette);
    }

    @Override
    protected void fillRow(byte[] buffer, int[] pixels, Rectangle2 bounds, ScanlineWriter writer) {
        int height = bounds.getHeight();
        int width = bounds.getWidth();

        // pixels is read contiguously, width per row, while buffer rows start at y times the
        // stride, so any padding is skipped.
        int pixelIdx = 0;
        if ((int) getOptions().getCompression() == 1) {
            writeRleRows(pixels, height, width);
        }
        else {
            for (int y = 0; y < height; y++) {
                int byteIndex = y * writer.getStride();
                for (int x = 0; x < width; x++) {
                    buffer[byteIndex++] = (byte)getPalette().getNearestColorIndex(pixels[pixelIdx++]);
                }
            }
        }
    }

    /**
     * Each row becomes count/index pairs with counts up to 255 and ends with 0,0. Rows are
     * inserted at the front, so the last row comes first, and 0,1 closes the data.
     */
    private void writeRleRows(int[] pixels, int height, int width) {
        int pixelIdx = 0;

        ByteStream result = new ByteStream(width);

        for (int y = 0; y < height; y++) {
            // The first pixel of the row seeds the run, so every run begins at count 1.
            byte lastRgb = (byte)getPalette().getNearestColorIndex(pixels[pixelIdx++]);
            int sameCount = 1;

            ByteStream rowData = new ByteStream(width);
            for (int x = 1; x < width; x++) {
                byte rgb = (byte)getPalette().getNearestColorIndex(pixels[pixelIdx++]);
                if (rgb == lastRgb && sameCount < 255) {
                    sameCount++;

                    continue;
                }

                rowData.writeByte((byte)sameCount);
                rowData.writeByte(lastRgb);

                sameCount = 1;
                lastRgb = rgb;
            }

            // Flush the final run. Example: row indices 5, 5, 7 give 2, 5, 1, 7, then 0, 0.
            rowData.writeByte((byte)sameCount);
            rowData.writeByte(lastRgb);

            rowData.writeByte((byte)0);
            rowData.writeByte((byte)0);

            result.insert(0, rowData.toByteArray());
        }

        result.write(new byte[] {0, 1});
        setBuffer(result.toByteArray());
    }
}
