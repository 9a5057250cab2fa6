/*
 * Encodes a locked bitmap region into a byte buffer that holds three two-byte color values per
 * pixel and no alpha. PixelConverterBase.createBitmapData chooses the path. convertPixels works
 * from packed ARGB ints when the formats differ, and fillBytes copies raw buffer elements when
 * they match. Both walk the rows top to bottom.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelencode;

import com.belvovio.parser.internal.imaging.graphics.raster.internal.bitmap.Bitmap;
import com.belvovio.parser.internal.imaging.graphics.raster.internal.locking.LockRectangle;

import java.awt.image.DataBuffer;

@Deprecated
public class Bgr24Converter extends DoubleByteEncoder {

    public Bgr24Converter(Bitmap bitmap, LockRectangle region) {
        super(bitmap, region);
    }

    @Override
    protected void convertPixels(int[] pix, byte[] data) {
        int index = 0;
        int dataIndex = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Alpha in bits 24 to 31 is never read here. For 0x80FF4020, r is 0xFF, g is 0x40
                // and b is 0x20.
                int pixel = pix[index++];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                // Channels are written blue first, then green, then red, in the order the two-byte
                // values appear per pixel.
                for (byte byte1 : toTwoBytes((byte) b)) {
                    data[dataIndex++] = byte1;
                }
                for (byte byte1 : toTwoBytes((byte) g)) {
                    data[dataIndex++] = byte1;
                }
                for (byte byte1 : toTwoBytes((byte) r)) {
                    data[dataIndex++] = byte1;
                }
            }
            dataIndex += rowStride;
        }
    }

    @Override
    protected void fillBytes(byte[] data) {
        DataBuffer buffer0 = getDataBuffer2();
        int dataPixelOffset = getOffset();
        int offsetPixelStepping = getRowPadding();

        int indexSource = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Three consecutive elements make one pixel. Each is split low byte first, so
                // 0x1234 becomes 0x34 then 0x12, and source element order is kept.
                int int0 = buffer0.getElem(dataPixelOffset++);
                int int1 = buffer0.getElem(dataPixelOffset++);
                int int2 = buffer0.getElem(dataPixelOffset++);
                data[indexSource++] = (byte) (int0 & 0xFF);
                data[indexSource++] = (byte) ((int0 >> 8) & 0xFF);

                data[indexSource++] = (byte) (int1 & 0xFF);
                data[indexSource++] = (byte) ((int1 >> 8) & 0xFF);

                data[indexSource++] = (byte) (int2 & 0xFF);
                data[indexSource++] = (byte) ((int2 >> 8) & 0xFF);
            }
            // Each side skips its own row gap, padding in the source and rowStride in the
            // destination.
            dataPixelOffset += offsetPixelStepping;
            indexSource += rowStride;
        }
    }

}
