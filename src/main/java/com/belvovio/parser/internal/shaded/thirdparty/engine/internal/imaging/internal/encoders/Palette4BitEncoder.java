/*
 * Packs pixels as 4-bit palette indices, two per byte, or, when the compression option equals 2,
 * builds run-length coded rows and replaces the output buffer with them.
 */
package com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.encoders;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.BitmapPixelReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.EncoderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap.ScanlineWriter;
import com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.streams.ByteStream;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class Palette4BitEncoder extends BitmapPixelReader {
    public Palette4BitEncoder(EncoderOptions options, DwgOutputStream data, Palette palette) {
        super(options, data, palette);
    }

    @Override
    protected void fillRow(byte[] buffer, int[] pixels, Rectangle2 bounds, ScanlineWriter writer) {
        int height = bounds.getHeight();
        int width = bounds.getWidth();

        if (getOptions().getCompression() == 2L) {
            writeRleRows(buffer, pixels, writer, height, width);
        }
        else {
            Palette palette = getPalette();

            for (int y = 0; y < height; y++) {
                int pixelIdx = y * width;
                int byteIndex = y * writer.getStride();
                int bit = writer.getStartBit();

                int x = width;
                while (x > 0) {
                    // (8 - bit) / 4 gives two pixels for a fresh byte and one when starting at bit
                    // 4.
                    int xCount = MathUtils.min(x, (8 - bit) / 4);
                    byte b = buffer[byteIndex];
                    for (int i = 0; i < xCount; i++, bit += 4) {
                        // Bit 0 shifts by 4 into the high nibble, and bit 4 shifts by 0 into the
                        // low nibble.
                        b = (byte)((b & 0xff) | ((palette.getNearestColorIndex(pixels[pixelIdx++]) & 0xf) << (4 - bit)));
                    }

                    x -= xCount;
                    buffer[byteIndex++] = b;
                    bit = 0;
                }
            }
        }
    }


    /**
     * Runs are found per packed byte, and each row is emitted as count/value pairs where the count
     * is in pixels, closed by 0,0. Rows are inserted at the front of result, so the last row comes
     * first, and 0,1 ends the data.
     */
    private void writeRleRows(byte[] buffer, int[] pixels, ScanlineWriter writer, int height, int width) {
        int dataLen = 0;

        ByteStream result = new ByteStream();
        for (int y = 0; y < height; y++) {
            int pixelIdx = y * width;
            int byteIndex = y * writer.getStride();
            int bit = writer.getStartBit();
            byte currentColor = 0;
            int nr = 0;

            ByteStream rowData = new ByteStream();

            int x = width;
            int countSum = 0;
            while (x > 0) {
                int xCount = MathUtils.min(x, (8 - bit) / 4);

                // The packed byte starts from the buffer's current content and is only used for
                // the runs; buffer itself is not written here.
                byte b = buffer[byteIndex];
                for (int i = 0; i < xCount; i++, bit += 4) {
                    b = (byte)((b | (getPalette().getNearestColorIndex(pixels[pixelIdx++]) & 0xf) << (4 - bit)) & 0xff);
                }

                if (x == width) {
                    currentColor = b;
                }

                x -= xCount;
                // A run grows while the byte repeats and its count is below 127; otherwise the
                // pending pair is written and a new run starts with this byte, which the first
                // byte of the row seeds.
                if (b == currentColor && nr < 127) {
                    nr += xCount;
                }
                else {
                    rowData.write(new byte[] {(byte)nr, currentColor});
                    countSum += nr;
                    dataLen += 2;
                    nr = xCount;

                    currentColor = b;
                }

                bit = 0;
            }

            dataLen += 4;
            // The last run is still pending here. Example: width 4, all index 3, start bit 0 and a
            // zeroed buffer give bytes 0x33 and 0x33, one run of 4, so the row is 4, 0x33, 0, 0.
            // When countSum equals width, as for a zero-width row, only 0, 0 is written.
            if (countSum != width) {
                rowData.write(new byte[] {(byte)nr, currentColor, 0x0, 0x0});
            }
            else {
                rowData.write(new byte[] {0x0, 0x0});
            }
            result.insert(0, rowData.toByteArray());
        }

        result.write(new byte[] {0, 1});
        setBuffer(result.toByteArray());
    }
}
