/*
 * Copies three-byte pixels from raster rows into a byte-backed BufferedImage and reverses the byte
 * order within each pixel. convertAll fetches every row with getByteRow and passes it to writeRow,
 * which places it at rowIndex times width times three. The constructor packs the optional
 * transparent color into colorKey, which only convertRow reads. writeRow writes no alpha, so the
 * target must hold exactly three bytes per pixel.
 */
package com.belvovio.parser.internal.c.a.b.internal.imageconvert;

import com.belvovio.parser.internal.core.graphics.drawing.internal.raster.RasterFrame;
import com.belvovio.parser.internal.core.graphics.drawing.internal.raster.ScanLine;
import com.belvovio.parser.internal.core.graphics.drawing.internal.raster.ScanLineUtil;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb888Converter extends ImageRowConverter {

    private boolean hasColorKey;
    private int colorKey = 0;

    public Rgb888Converter(RasterFrame rasterFrame, BufferedImage image) {
        super(rasterFrame, image);
        hasColorKey = rasterFrame.getMetadata().getTransparency() != null;
        if (hasColorKey) {
            int[] rgb = rasterFrame.getMetadata().getTransparency().getRgb();
            // Example: rgb {0x12, 0x34, 0x56} packs to 0x123456, the same layout getRgb is
            // compared against in convertRow.
            colorKey = rgb[0] << 16 | rgb[1] << 8 | rgb[2];
        }
    }
    
    @Deprecated()
    @Override
    protected void convertRow(ScanLine rasterRow, int[] output) {
        for (int i = 0; i < output.length; i++) {
            output[i] = ScanLineUtil.getRgb(rasterRow, i);
            // A pixel equal to the key keeps alpha 0 and so stays transparent; every other pixel
            // gets alpha 0xFF.
            if (!hasColorKey || output[i] != colorKey) {
                output[i] |= 0xff000000;
            }
        }
    }

    @Override
    public void convertAll() {
        final int rowsCount = render.header.height;
        for (int i = 0; i < rowsCount; i++) {
            ScanLine rasterRow = render.getByteRow(i);
            writeRow(rasterRow, target);
        }
    }

    @Override
    protected void writeRow(ScanLine rasterRow, BufferedImage image) {
        DataBufferByte buffer = (DataBufferByte) image.getRaster().getDataBuffer();
        byte[] bytes = buffer.getData();

        final int rowIndex = rasterRow.getRowIndex();
        final int rowWidth = render.header.width;
        // Three bytes per pixel: with width 100, row 5 starts at byte 5 * 300 = 1500.
        int i = rowIndex * (rowWidth * 3);

        byte[] sByte = rasterRow.getBytes();
        // k advances three source bytes per pixel while i advances three destination bytes, so the
        // source row must hold at least width * 3 bytes.
        for (int x = 0, k = 0; x < rowWidth; x++, k += 3) {
            final byte b = sByte[k + 0];
            final byte g = sByte[k + 1];
            final byte r = sByte[k + 2];
            // The byte read first is written last and the last first, reversing each pixel; e.g.
            // source 01 02 03 becomes 03 02 01.
            bytes[i++] = r;
            bytes[i++] = g;
            bytes[i++] = b;
        }
    }
}
