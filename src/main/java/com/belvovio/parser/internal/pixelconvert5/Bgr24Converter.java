/*
 * Converts three-byte pixels into a 24-bit byte-backed image by swapping the first and third bytes
 * of each pixel. A color-key-aware int path is kept alongside. The constructor packs the
 * metadata's transparency RGB into one int once. convertRow compares each packed pixel with that
 * int and sets full alpha on every pixel that does not match. convertRows bypasses that path: it
 * reads byte rows and lets writeRow place each one in the image buffer at row index times width
 * times 3.
 */
package com.belvovio.parser.internal.pixelconvert5;

import com.belvovio.parser.internal.c.a.s.internal.imaging3.RasterSource;
import com.belvovio.parser.internal.c.a.s.internal.imaging3.ScanLine;
import com.belvovio.parser.internal.c.a.s.internal.pngio.ScanLinePixels;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Provides methods to convert raw Rgb24 data to 24 bit BGR BufferedImage raw data. The int row path applies the
 * color key as alpha.
 */
public class Bgr24Converter extends PixelRowConverter {

    /**
     * True only when the metadata carries a transparency entry; colorKey is meaningful only then.
     */
    private boolean hasColorKey;
    private int colorKey = 0;

    public Bgr24Converter(RasterSource source, BufferedImage image) {
        super(source, image);

        hasColorKey = source.getMetadata().getTransparency() != null;

        if (hasColorKey)
        {
            int[] colorKeyData = source.getMetadata().getTransparency().getRgb();
            // Packs red, green and blue as 0xRRGGBB, so 255,0,128 gives 0xFF0080; the top byte
            // stays zero so it can equal a pixel before alpha is added.
            colorKey = (colorKeyData[0] << 16) | (colorKeyData[1] << 8) | colorKeyData[2];
        }
    }

    @Override
    @Deprecated
    protected void convertRow(ScanLine scanLine, int[] rgbData) {
        for (int x = 0; x < rgbData.length; x++) {
            rgbData[x] = ScanLinePixels.getRgb8(scanLine, x);
            // A pixel equal to the key keeps alpha 0, while any other pixel gets 0xFF in its top
            // byte through the OR with -16777216 (0xFF000000).
            if (!hasColorKey || rgbData[x] != colorKey)
                rgbData[x] |= -16777216;
        }
    }

    /*
    Override byte-by-byte convertion for BGR24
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

        // Three bytes per pixel with no padding, so row 4 of a 5-pixel-wide image starts at byte
        // 60.
        int imageOffset = y * width * 3;

        byte[] dataArray = scanLine.getBytes();

        for (int i = 0; i < width; i++) {
            int dataOffset = i * 3;
            int bufferIndex = imageOffset + dataOffset;

            byte b = dataArray[dataOffset];
            byte g = dataArray[dataOffset + 1];
            byte r = dataArray[dataOffset + 2];

            // The first and third bytes trade places and the middle one stays, so source 1,2,3 is
            // stored as 3,2,1.
            targetArray[bufferIndex] = r;
            targetArray[bufferIndex + 1] = g;
            targetArray[bufferIndex + 2] = b;
        }
    }
}
