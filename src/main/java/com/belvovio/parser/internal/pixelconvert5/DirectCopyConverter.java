/*
 * Copies each byte scan line unchanged into the image's byte buffer, so the source row layout must
 * already match the image's layout. convertRows calls setUnpackedMode(false) on the source before
 * reading any rows. writeRow then places each row at row index times scanlineByteLength.
 */
package com.belvovio.parser.internal.pixelconvert5;

import com.belvovio.parser.internal.c.a.s.internal.imaging3.RasterSource;
import com.belvovio.parser.internal.c.a.s.internal.imaging3.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class DirectCopyConverter extends PixelRowConverter {

    private boolean hasPalette;
    private int[] palette;

    public DirectCopyConverter(RasterSource source, BufferedImage image) {
        super(source, image);

        hasPalette = source.getMetadata().getTransparency() != null;

        if (hasPalette)
            palette = source.getMetadata().getTransparency().getPaletteAlpha();
    }

    @Override
    @Deprecated
    protected void convertRow(ScanLine scanLine, int[] rgbData) {

    }

    @Override
    public void convertRows() {

        int height = source.info.height;

        // Set before the loop so every row below is read with the same mode.
        source.setUnpackedMode(false);

        for (int y = 0; y < height; y++)
            writeRow(source.readRowByte(y), image);
    }

    @Override
    protected void writeRow(ScanLine scanLine, BufferedImage image) {

        byte[] targetArray = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        int y = scanLine.getRowIndex();
        // Rows sit end to end with no padding, so with a 12-byte scan line, row 3 starts at byte
        // 36.
        int bufferOffset = y * source.info.scanlineByteLength;

        // Copies exactly one scan line's bytes; if the scan line or the image buffer is too short
        // for that length, arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(scanLine.getBytes(), 0, targetArray, bufferOffset, source.info.scanlineByteLength);
    }
}
