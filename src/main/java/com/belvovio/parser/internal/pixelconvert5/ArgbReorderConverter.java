/*
 * Copies four-byte pixels from each byte scan line straight into the target image's byte buffer,
 * reversing their byte order from R,G,B,A to A,B,G,R. convertRows walks the rows top to bottom and
 * hands each one to writeRow. writeRow places the row using the scan line's own row index and the
 * source width. The int-array convertRow path uses ScanLinePixels.getArgb8 instead. The image must
 * be backed by a DataBufferByte, or the cast throws ClassCastException.
 */
package com.belvovio.parser.internal.pixelconvert5;

import com.belvovio.parser.internal.c.a.s.internal.imaging3.RasterSource;
import com.belvovio.parser.internal.c.a.s.internal.imaging3.ScanLine;
import com.belvovio.parser.internal.c.a.s.internal.pngio.ScanLinePixels;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class ArgbReorderConverter extends PixelRowConverter {

    public ArgbReorderConverter(RasterSource source, BufferedImage image) {
        super(source, image);
    }

    @Override
    @Deprecated
    protected void convertRow(ScanLine scanLine, int[] rgbData) {
        for (int x = 0; x < rgbData.length; x++)
            rgbData[x] = ScanLinePixels.getArgb8(scanLine, x);
    }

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

        // Each output row spans width*4 bytes with no padding, so row 2 of a 10-pixel-wide image
        // starts at byte 80.
        int imageOffset = y * width * 4;

        byte[] dataArray = scanLine.getBytes();

        for (int i = 0; i < width; i++) {
            // Source and target both use 4 bytes per pixel, so dataOffset is also the pixel's
            // offset inside the target row.
            int dataOffset = i * 4;
            int bufferIndex = imageOffset + dataOffset;

            byte r = dataArray[dataOffset];
            byte g = dataArray[dataOffset + 1];
            byte b = dataArray[dataOffset + 2];
            byte a = dataArray[dataOffset + 3];

            // Bytes land in reverse order, so source bytes 10,20,30,40 are stored as 40,30,20,10.
            targetArray[bufferIndex] = a;
            targetArray[bufferIndex + 1] = b;
            targetArray[bufferIndex + 2] = g;
            targetArray[bufferIndex + 3] = r;
        }
    }


}
