package com.belvovio.parser.internal.imaging.pixelpacking;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelFormatInfo;

import java.awt.image.DataBuffer;

/**
 * Represents short converter.
 */
@Deprecated
public abstract class AbstractShortConverter extends AbstractPixelConverter {
    protected AbstractShortConverter(Bitmap3 idib, PixelFormatInfo format) {
        super(idib, format);
    }

    /**
     * Converts the data to short pixels.
     *
     * @param rgbSequence The RGB sequence.
     * @param bmpData The bitmap data.
     */
    @Override
    protected void convertPixels(int[] rgbSequence, byte[] bmpData) {
        int dataIndex = 0;
        for (int y = 0; y < DxfValueList; y++) {
            for (int x = 0; x < options; x++) {
                int pixel = rgbSequence[x + y * options];
                short r16 = (short) mapSample(pixel);
                // Each sample is written as two bytes with the low byte first.
                bmpData[dataIndex++] = (byte) ((r16 >> 0) & 0xFF);
                bmpData[dataIndex++] = (byte) ((r16 >> 8) & 0xFF);
            }
            // The row padding is skipped after each row so that the next row starts on its stride.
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
                // Each source element holds one whole 16-bit sample, which is split into two
                // little-endian bytes.
                short r16 = (short) firstPoint.getElem(dataIndex++);
                bmpData[pixelIndex++] = (byte) ((r16 >> 0) & 0xFF);
                bmpData[pixelIndex++] = (byte) ((r16 >> 8) & 0xFF);
            }
            dataIndex += lineLength;
            pixelIndex += this.macroBlockEncoder;
        }
    }

    /**
     * Maps the sample.
     *
     * @param pixel The pixel.
     * @return Mapped pixel.
     */
    protected abstract int mapSample(int pixel);
}
