/*
 * Copies each source row's bytes straight into the image's byte buffer without resolving indices,
 * so the buffer must share the source's packed row layout. The render method overrides the base
 * setRGB path, and the constructor reads palette alphas when the metadata has a transparency
 * block.
 */
package com.belvovio.parser.internal.c.a.e.internal.pixelconvert;

import com.belvovio.parser.internal.lib.imaging.runtime.internal.raster.DecodedRow;
import com.belvovio.parser.internal.lib.imaging.runtime.internal.raster.ImageSource;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class IndexedRawConverter extends RasterConverter {

    private boolean hasAlpha;

    private int[] alphaValues;

    public IndexedRawConverter(ImageSource source, BufferedImage image) {
        super(source, image);

        hasAlpha = source.getMetadata().getTransparency() != null;
        if (hasAlpha) {
            alphaValues = source.getMetadata().getTransparency().getPaletteAlphas();
        }
    }

    @Override
	@Deprecated
    protected void decodeRow(DecodedRow row, int[] pixels) {
    }

    @Override
    public void render() {

        int height = source.info.height;
        // Set before the first row is read, so every getByteRow call below runs with sample
        // conversion off.
        source.setConvertSamples(false);

        for (int y = 0; y < height; y++) {
            DecodedRow row = source.getByteRow(y);
            decodeRowToImage(row, image);
        }
    }

    @Override
    protected void decodeRowToImage(DecodedRow row, BufferedImage image) {
        byte[] rgbPixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        int rowIndex = row.getRowIndex();
        int rowLength = source.info.bytesPerRow;
        // Row r starts at byte r * bytesPerRow; with bytesPerRow 12, row 3 starts at byte 36 and
        // fills 12 bytes.
        System.arraycopy(row.getBytes(), 0, rgbPixels, rowIndex * rowLength, rowLength);
    }
}
