/*
 * Encodes a locked bitmap region into four two-byte values per pixel, with colors looked up
 * through a shared table keyed by channel and alpha. convertPixels handles packed ARGB input when
 * formats differ, and fillBytes copies raw elements when they match, as chosen by
 * PixelConverterBase.createBitmapData. The alpha encoding and the raw copy match Bgra32Converter.
 * Only the color channels go through the table.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelencode;

import com.belvovio.parser.internal.imaging.graphics.raster.internal.bitmap.Bitmap;
import com.belvovio.parser.internal.imaging.graphics.raster.internal.locking.LockRectangle;
import com.belvovio.parser.internal.imaging.graphics.raster.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;

import java.awt.image.DataBuffer;

@Deprecated
public class MappedPixelConverter extends DoubleByteEncoder {

    protected MappedPixelConverter(Bitmap bitmap, LockRectangle region) {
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

                // lookup key is the channel value in the high byte and alpha in the low byte
                int mapIndex = (((b & 0xFF) << 8) | a) & 0xffff;
                int b0 = JavaImageHelper.getMap8to64p()[mapIndex];
                // Table values are written low byte first, as fillBytes and the alpha bytes do.
                int b0_hi = (b0 >> 8) & 0xFF;
                int b0_lo = b0 & 0xFF;
                data[index1++] = (byte) b0_lo;
                data[index1++] = (byte) b0_hi;

                // For g = 200 and a = 128 the index is 200 * 256 + 128 = 51328. With a = 0 the
                // index reduces to g * 256.
                mapIndex = ((g << 8) | a) & 0xffff;
                b0 = JavaImageHelper.getMap8to64p()[mapIndex];
                b0_hi = (b0 >> 8) & 0xFF;
                b0_lo = b0 & 0xFF;
                data[index1++] = (byte) b0_lo;
                data[index1++] = (byte) b0_hi;

                mapIndex = ((r << 8) | a) & 0xffff;
                b0 = JavaImageHelper.getMap8to64p()[mapIndex];
                b0_hi = (b0 >> 8) & 0xFF;
                b0_lo = b0 & 0xFF;
                data[index1++] = (byte) b0_lo;
                data[index1++] = (byte) b0_hi;

                // The alpha bytes are not looked up in the table. They use the same
                // remainder-and-quotient split as the other encoder, so a = 128 yields 16 and 16.
                int a_ = (a & 0xFF) << 5;
                data[index1++] = (byte) (a_ % 255);
                a_ /= 255;
                data[index1++] = (byte) (a_ & 0xFF);
            }
            // The destination pointer jumps past rowStride bytes so each row starts at its own
            // stride boundary.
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
                // Raw copy for matching formats never touches the lookup table. Elements are
                // written in the order int2, int1, int0, int3, low byte first.
                int int0 = buffer0.getElem(dataPixelOffset++);
                int int1 = buffer0.getElem(dataPixelOffset++);
                int int2 = buffer0.getElem(dataPixelOffset++);
                int int3 = buffer0.getElem(dataPixelOffset++);
                data[indexSource++] = (byte) (int2 & 0xFF);
                data[indexSource++] = (byte) ((int2 >> 8) & 0xFF);

                data[indexSource++] = (byte) (int1 & 0xFF);
                data[indexSource++] = (byte) ((int1 >> 8) & 0xFF);

                data[indexSource++] = (byte) (int0 & 0xFF);
                data[indexSource++] = (byte) ((int0 >> 8) & 0xFF);

                data[indexSource++] = (byte) (int3 & 0xFF);
                data[indexSource++] = (byte) ((int3 >> 8) & 0xFF);
            }
            // The source offset skips its row padding separately from the destination stride.
            dataPixelOffset += offsetPixelStepping;
            indexSource += rowStride;
        }
    }

}
