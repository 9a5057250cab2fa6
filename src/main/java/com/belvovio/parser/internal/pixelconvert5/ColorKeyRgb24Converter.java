/*
 * Turns three-byte pixels into four-byte pixels in a byte-backed image, adding an alpha byte of
 * 0xFF except where the pixel matches the transparency color key. The constructor keeps the key in
 * two forms. The packed int serves the int-array convertRow path, and three bytes let writeRow
 * compare raw bytes without widening them. convertRows reads each row as bytes, and writeRow
 * writes alpha, then the three color bytes reversed, at row index times width times 4.
 */
package com.belvovio.parser.internal.pixelconvert5;

import com.belvovio.parser.internal.c.a.s.internal.imaging3.RasterSource;
import com.belvovio.parser.internal.c.a.s.internal.imaging3.ScanLine;
import com.belvovio.parser.internal.c.a.s.internal.pngio.ScanLinePixels;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Provides methods to convert raw Rgb24 data with color key to 32 bit BufferedImage raw data. Alpha data will be
 * generated from color key.
 */
public class ColorKeyRgb24Converter extends PixelRowConverter {

    /**
     * Set once in the constructor; when false, colorKeyBytes stays null but is not read, because
     * writeRow tests this flag first and short-circuits.
     */
    private boolean hasColorKey;
    private int colorKey = 0;
    private byte[] colorKeyBytes;

    public ColorKeyRgb24Converter(RasterSource source, BufferedImage image) {
        super(source, image);

        hasColorKey = source.getMetadata().getTransparency() != null;

        if (hasColorKey) {

            int[] colorKeyData = source.getMetadata().getTransparency().getRgb();

            colorKey = (colorKeyData[0] << 16) | (colorKeyData[1] << 8) | colorKeyData[2];

            // The byte cast keeps the low eight bits, so a key component of 200 is stored as -56,
            // the same value a signed source byte of 200 holds.
            colorKeyBytes = new byte[3];
            colorKeyBytes[0] = (byte) colorKeyData[0];
            colorKeyBytes[1] = (byte) colorKeyData[1];
            colorKeyBytes[2] = (byte) colorKeyData[2];

        }
    }

    @Override
    @Deprecated
    protected void convertRow(ScanLine scanLine, int[] rgbData) {
        for (int x = 0; x < rgbData.length; x++) {
            rgbData[x] = ScanLinePixels.getRgb8(scanLine, x);
            // A pixel equal to the packed key keeps a zero top byte, which makes it fully
            // transparent; all others become opaque.
            if (!hasColorKey || rgbData[x] != colorKey)
                rgbData[x] |= -16777216;
        }
    }

    /*
    Override byte-by-byte convertion for RGB24
     */
    @Override
    public void convertRows() {
        int height = source.info.height;

        for (int y = 0; y < height; y++)
            writeRow(source.readRowByte(y), image);
    }

    @Override
    protected void writeRow(ScanLine scanLine, BufferedImage image) {

        byte[] targetArray = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        int y = scanLine.getRowIndex();
        int width = source.info.width;

        int imageOffset = y * width * 4;

        byte[] dataArray = scanLine.getBytes();

        for (int i = 0; i < width; i++) {
            // Source stride is 3 and target stride is 4, so pixel 2 is read from byte 6 and
            // written at imageOffset plus 8.
            int dataOffset = i * 3;
            int bufferIndex = imageOffset + i * 4;

            byte r = dataArray[dataOffset];
            byte g = dataArray[dataOffset + 1];
            byte b = dataArray[dataOffset + 2];

            // Alpha is written only for non-key pixels; a key pixel's alpha byte is left untouched
            // and keeps whatever value the buffer already held there.
            if (!hasColorKey || r != colorKeyBytes[0] || g != colorKeyBytes[1] || b != colorKeyBytes[2])
                targetArray[bufferIndex] = (byte) 0xFF;

            // Color bytes follow alpha in reverse order, so source bytes 10,20,30 are stored after
            // the alpha byte as 30,20,10.
            targetArray[bufferIndex + 1] = b;
            targetArray[bufferIndex + 2] = g;
            targetArray[bufferIndex + 3] = r;
        }
    }

}
