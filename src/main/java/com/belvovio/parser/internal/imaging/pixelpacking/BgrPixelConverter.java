/*
 * Produces three bytes per pixel with no alpha. AbstractPixelConverter.toImage calls copyRawBytes
 * when the source and target formats match and calls convertPixels otherwise. Both methods skip
 * macroBlockEncoder output bytes after each row of options pixels.
 */
package com.belvovio.parser.internal.imaging.pixelpacking;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelFormatInfo;

import java.awt.image.DataBuffer;

/**
 * Represents the pixel converter.
 */
@Deprecated
public class BgrPixelConverter extends AbstractPixelConverter {
    public BgrPixelConverter(Bitmap3 idib, PixelFormatInfo format) {
        super(idib, format);
    }

    /**
     * Converts the data to Bgr24 pixels.
     *
     * @param rgbSequence The RGB sequence.
     * @param bmpData The bitmap data.
     */
    @Override
    protected void convertPixels(int[] rgbSequence, byte[] bmpData) {
        // A running index is enough because toImage fills the RGB array row by row with a scan
        // size of options.
        int sPixelIndex = 0;

        int dataIndex = 0;
        for (int y = 0; y < DxfValueList; y++) {
            for (int x = 0; x < options; x++) {
                int pixel = rgbSequence[sPixelIndex++];
                // Alpha is dropped and the channel order is reversed, so 0xFF102030 is written as
                // 0x30, 0x20, 0x10.
                byte r8 = (byte) ((pixel >> 16) & 255);
                byte g8 = (byte) ((pixel >> 8) & 255);
                byte b8 = (byte) ((pixel) & 255);
                bmpData[dataIndex++] = b8;
                bmpData[dataIndex++] = g8;
                bmpData[dataIndex++] = r8;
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
                // Elements are copied in their stored order, one byte each, whatever the variable
                // names suggest.
                byte r8 = (byte) firstPoint.getElem(dataIndex++);
                byte g8 = (byte) firstPoint.getElem(dataIndex++);
                byte b8 = (byte) firstPoint.getElem(dataIndex++);
                bmpData[pixelIndex++] = r8;
                bmpData[pixelIndex++] = g8;
                bmpData[pixelIndex++] = b8;
            }
            // The index has already moved three elements per pixel, so lineLength is added on top
            // of that.
            dataIndex += lineLength;
            pixelIndex += this.macroBlockEncoder;
        }
    }
}
