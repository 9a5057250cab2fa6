/*
 * Reads the pixel rows of a bitmap whose width, height, stride and pixel format come from a
 * BitmapInfo. A palette comes first when the format is indexed. Each row keeps only the bytes that
 * carry pixels, and the stride padding after it is skipped by seeking.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.enums.PixelFormatHelper;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.c.a.s.internal.records.BitmapInfo;
import com.belvovio.parser.internal.graphics3.BitmapObject;
import com.belvovio.parser.internal.graphics3.PaletteRecord;
import com.belvovio.parser.internal.graphics3.RecordBase;

public class BitmapDataReader extends RecordReader {
    private final BitmapInfo bitmapInfo;

    public BitmapDataReader(BitmapInfo bitmapInfo) {
        this.bitmapInfo = bitmapInfo;
    }

    public RecordBase read(BinaryReader dataStream) {
        BitmapObject result = new BitmapObject();

        // The palette sits before the pixel rows only for indexed formats, so it must be read
        // first.
        if(PixelFormatHelper.isIndexed(bitmapInfo.getPixelFormat())) {
            result.setPalette((PaletteRecord)new EntryReader().read(dataStream));
        }

        // Rounds the bits up to whole bytes: 1 bit per pixel and width 10 give (10 + 7) / 8 = 2
        // bytes.
        final int widthBytes = (PixelFormatHelper.getBitsPerPixel(this.bitmapInfo.getPixelFormat())* this.bitmapInfo.getWidth() + 7) / 8;
        final int stride = this.bitmapInfo.getStride();
        // For example, stride 4 and a row of 2 bytes leave 2 padding bytes to skip after each row.
        final int padding = stride - widthBytes;

        byte[][] pixelData = new byte[this.bitmapInfo.getHeight()][];
        for (int i=0; i < pixelData.length; i++) {
            pixelData[i] = dataStream.readBytes(widthBytes);
            // skip the row padding, relative to the current position
            dataStream.getBaseStream().seek(padding, 1);
        }
        result.setPixelData(pixelData);
        return result;
    }
}
