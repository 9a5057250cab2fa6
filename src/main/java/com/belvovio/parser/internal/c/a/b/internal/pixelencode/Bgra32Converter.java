/*
 * Encodes a locked bitmap region into four two-byte values per pixel: blue, green, red, then
 * alpha. createBitmapData in the base class calls convertPixels with packed ARGB ints when the
 * formats differ, or fillBytes to copy raw elements when they match. Rows are processed top to
 * bottom, and the destination skips rowStride bytes after each row.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelencode;

import com.belvovio.parser.internal.imaging.graphics.raster.internal.bitmap.Bitmap;
import com.belvovio.parser.internal.imaging.graphics.raster.internal.locking.LockRectangle;

import java.awt.image.DataBuffer;

@Deprecated
public class Bgra32Converter extends DoubleByteEncoder {

    protected Bgra32Converter(Bitmap bitmap, LockRectangle region) {
        super(bitmap, region);
    }

    @Override
    protected void convertPixels(int[] pix, byte[] data) {
        int index = 0;
        int index1 = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pix[index++];
                int a = (pixel >> 24) & 0xff;
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                for (byte byte1 : toTwoBytes((byte) b)) {
                    data[index1++] = byte1;
                }
                for (byte byte1 : toTwoBytes((byte) g)) {
                    data[index1++] = byte1;
                }
                for (byte byte1 : toTwoBytes((byte) r)) {
                    data[index1++] = byte1;
                }
                // alpha is widened by 5 bits and stored as remainder and quotient of 255
                int a_ = (a & 0xFF) << 5;
                // For a = 255, a_ is 8160, giving bytes 0 and 32. For a = 128, a_ is 4096, giving
                // bytes 16 and 16. The remainder stays at 254 or below and the quotient at 32 or
                // below, so each fits one byte.
                data[index1++] = (byte) (a_ % 255);
                a_ /= 255;
                data[index1++] = (byte) (a_ & 0xFF);
            }
            index1 += rowStride;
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
                // Four elements make one pixel.
                int int0 = buffer0.getElem(dataPixelOffset++);
                int int1 = buffer0.getElem(dataPixelOffset++);
                int int2 = buffer0.getElem(dataPixelOffset++);
                int int3 = buffer0.getElem(dataPixelOffset++);
                // The first and third elements swap places on output (int2, int1, int0) while the
                // fourth stays last. Each element is still written low byte then high byte.
                data[indexSource++] = (byte) (int2 & 0xFF);
                data[indexSource++] = (byte) ((int2 >> 8) & 0xFF);

                data[indexSource++] = (byte) (int1 & 0xFF);
                data[indexSource++] = (byte) ((int1 >> 8) & 0xFF);

                data[indexSource++] = (byte) (int0 & 0xFF);
                data[indexSource++] = (byte) ((int0 >> 8) & 0xFF);

                data[indexSource++] = (byte) (int3 & 0xFF);
                data[indexSource++] = (byte) ((int3 >> 8) & 0xFF);
            }
            dataPixelOffset += offsetPixelStepping;
            indexSource += rowStride;
        }
    }

}
