/*
 * Writes the body of an uncompressed bitmap: a palette first when the pixel format is indexed,
 * then each pixel row, each followed by a seek past the padding up to the stride.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.c.a.s.internal.graphics3.BitmapData2;
import com.belvovio.parser.internal.graphics3.BitmapObject;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.imaging.PixelFormatHelper;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class PixelDataRecordWriter extends RecordWriter {
    private final BitmapData2 bitmapData;

    public PixelDataRecordWriter(BitmapData2 bitmapData) {
        this.bitmapData = bitmapData;
    }

    public void write(RecordBase record, StreamWriter2 output) {
        BitmapObject obj = (BitmapObject) record;
        // The pixel format and width come from the BitmapData2 given at construction, not from the
        // record being written.
        if (PixelFormatHelper.isIndexedFormat(bitmapData.getPixelFormat())) {
            new PaletteRecordWriter().write(obj.getBitmapHeader(), output);
        }

        // Unpadded row length in bytes, rounded up. For example, 24 bits per pixel at width 10
        // gives 240 / 8 = 30 bytes.
        int bytesPerRow = (PixelFormatHelper.getBitsPerPixel(bitmapData.getPixelFormat()) * bitmapData.getWidth()
                + 7) / 8;
        int stride = bitmapData.getStride();
        // Padding is the stride minus the unpadded row length; for example a stride of 32 with 30
        // bytes per row skips 2 bytes after each row.
        int paddingBytes = (int) (stride - bytesPerRow);
        byte[][] pixels = obj.getPixelData();

        // Each entry of the pixel array is one row, and the number of rows written is the array's
        // length.
        for (int i = 0; i < pixels.length; ++i) {
            output.writeBytes(pixels[i]);
            // skip the row padding, relative to the current position
            output.getDataStream().seek(paddingBytes, 1);
        }
    }
}
