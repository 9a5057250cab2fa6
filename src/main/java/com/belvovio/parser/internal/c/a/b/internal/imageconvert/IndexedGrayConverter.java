/*
 * Converts gray sample rows into packed ARGB ints through a lookup table built from the header's
 * bit depth. A sample equal to the optional transparent gray value becomes 0, which is fully
 * transparent black. Every other sample gets alpha 0xFF and the table's gray in red, green and
 * blue. Only convertRow is overridden, so row fetching and image writing stay with
 * ImageRowConverter.
 */
package com.belvovio.parser.internal.c.a.b.internal.imageconvert;

import com.belvovio.parser.internal.core.graphics.drawing.internal.palette.GrayTables;
import com.belvovio.parser.internal.core.graphics.drawing.internal.raster.RasterFrame;
import com.belvovio.parser.internal.core.graphics.drawing.internal.raster.ScanLine;

import java.awt.image.BufferedImage;

public class IndexedGrayConverter extends ImageRowConverter {

    private byte[] grayTable;
    private boolean hasTransparent = false;
    private int transparentIndex = 0;

    public IndexedGrayConverter(RasterFrame render, BufferedImage target) {
        super(render, target);
        grayTable = GrayTables.createGrayTable(render.header.bitDepth);
        hasTransparent = render.getMetadata().getTransparency() != null;
        if (hasTransparent) {
            transparentIndex = render.getMetadata().getTransparency().getGrayValue();
        }
    }

    @Override
    protected void convertRow(ScanLine rasterRow, int[] output) {
        int[] indexData = rasterRow.samples;

        for (int i = 0; i < output.length; i++) {
            final int index = indexData[i];
            // The masked table entry lies in 0 to 255; the raw sample, not the mapped gray, is
            // what is compared against the transparent value.
            final int val = grayTable[index] & 0xFF;
            if (hasTransparent && index == transparentIndex) {
                output[i] = 0x00000000;
            } else {
                // Example: a table entry of 0x80 gives the opaque pixel 0xFF808080.
                output[i] = 0xFF000000 | val << 16 | val << 8 | val;
            }
        }
    }
}
