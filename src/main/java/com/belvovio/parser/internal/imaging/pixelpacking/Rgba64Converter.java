/*
 * Produces eight bytes per pixel: four 16-bit channels in blue, green, red, alpha order.
 * convertPixels expands each 8-bit color channel through FeatureGate's lookup table, keyed by the
 * channel together with alpha. copyRawBytes splits the buffer elements into bytes directly.
 * toImage picks which method runs, and both skip macroBlockEncoder bytes after each row.
 */
package com.belvovio.parser.internal.imaging.pixelpacking;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.lookup.FeatureGate;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelFormatInfo;

import java.awt.image.DataBuffer;

/**
 * Represents Rgba64 converter.
 */
@Deprecated
public class Rgba64Converter extends AbstractLookupConverter {
    protected Rgba64Converter(Bitmap3 idib, PixelFormatInfo format) {
        super(idib, format);
    }

    /**
     * Converts the data to Rgba64 pixels.
     *
     * @param rgbSequence The RGB sequence.
     * @param bmpData The bitmap data.
     */
    @Override
    protected void convertPixels(int[] rgbSequence, byte[] bmpData) {
        int dataIndex = 0;

        for (int y = 0; y < DxfValueList; y++) {
            for (int x = 0; x < options; x++) {
                // rgbSequence is laid out row by row with options pixels per row, so y * options +
                // x addresses pixel (x, y).
                int pixel = rgbSequence[y * options + x];
                int a8 = ((pixel >> 24) & 255);
                int r8 = ((pixel >> 16) & 255);
                int g8 = ((pixel >> 8) & 255);
                int b8 = (pixel & 255);
                int asb = (a8 & 255);
                // The key puts the color in the high byte and alpha in the low byte, so it ranges
                // from 0 to 65535. For example, b8 = 0x40 with alpha 0xFF reads entry 0x40FF,
                // which is 16639.
                int b16 = FeatureGate.getLookupTable()[((b8 << 8) | asb) & 0xFFFF];
                // Each looked-up color value is stored high byte first.
                bmpData[dataIndex++] = (byte) ((b16 >> 8) & 255);
                bmpData[dataIndex++] = (byte) (b16 & 255);
                int g16 = FeatureGate.getLookupTable()[((g8 << 8) | asb) & 0xFFFF];
                bmpData[dataIndex++] = (byte) ((g16 >> 8) & 255);
                bmpData[dataIndex++] = (byte) (g16 & 255);
                int r16 = (FeatureGate.getLookupTable())[((r8 << 8) | asb) & 0xFFFF];
                bmpData[dataIndex++] = (byte) ((r16 >> 8) & 255);
                bmpData[dataIndex++] = (byte) (r16 & 255);
                int a16 = (asb << 5);
                bmpData[dataIndex++] = (byte) (a16 % 255);
                bmpData[dataIndex++] = (byte) ((a16 / 255) & (255));
            }
            dataIndex += this.macroBlockEncoder;
        }
    }

    /**
     * Copies the raw bytes.
     *
     * @param bmpData The bitmap data.
     */
    @Override
    protected void copyRawBytes(byte[] bmpData) {
        final DataBuffer firstPoint = this.getDataBuffer();
        int dataIndex = this.getDataOffset();
        final int lineLength = this.getLineStride();
        int pixelIndex = 0;
        for (int y = 0; y < DxfValueList; y++) {
            for (int x = 0; x < options; x++) {
                // Each pixel's four elements are read as r, g, b, a and written as b, g, r, a,
                // each low byte first.
                int r = firstPoint.getElem(dataIndex++);
                int g = firstPoint.getElem(dataIndex++);
                int b = firstPoint.getElem(dataIndex++);
                int a = firstPoint.getElem(dataIndex++);
                bmpData[pixelIndex++] = (byte) (b & 255);
                bmpData[pixelIndex++] = (byte) ((b >> 8) & 255);
                bmpData[pixelIndex++] = (byte) (g & 255);
                bmpData[pixelIndex++] = (byte) ((g >> 8) & 255);
                bmpData[pixelIndex++] = (byte) (r & 255);
                bmpData[pixelIndex++] = (byte) ((r >> 8) & 255);
                bmpData[pixelIndex++] = (byte) (a & 255);
                bmpData[pixelIndex++] = (byte) ((a >> 8) & 255);
            }

            // lineLength is added beyond the four elements per pixel already consumed in the row.
            dataIndex += lineLength;
            pixelIndex += this.macroBlockEncoder;
        }
    }
}
