/*
 * Maps palette-indexed scan lines to ARGB rows through the frame header's palette. When the header
 * has a transparency entry, each index takes its alpha from that entry's alpha table; otherwise
 * every pixel is opaque.
 */
package com.belvovio.parser.internal.c.a.b.internal.imageconvert;

import com.belvovio.parser.internal.vendor.barcode.engine.internal.color.Palette;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.raster.RasterFrame;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.raster.ScanLine;

import java.awt.image.BufferedImage;

public class PaletteConverter extends ImageRowConverter {

    public PaletteConverter(RasterFrame frame, BufferedImage target) {
        super(frame, target);
        this.hasPalette = frame.getHeader().getTransparency() != null;
        if (hasPalette) {
            palette = frame.getHeader().getTransparency().getAlphaTable();
        }
    }

    private boolean hasPalette;
    private int[] palette;

    @Override
    protected void convertRow(ScanLine line, int[] rowData) {
        if (!line.ready) {
            // Only the local variable is replaced by the prepared line.
            line = line.prepare();
        }

        final boolean is8bit = line.sampleType == ScanLine.SampleType.BYTE;

        Palette palette = frame.getHeader().getPalette();
        int[] rgb = new int[3];
        for (int i = 0; i < rowData.length; i++) {
            // Byte samples are masked with 0xff so that indexes 128 to 255 are not read as
            // negative.
            int index = is8bit ? (line.bytes[i] & 0xff) : line.samples[i];

            // An index past the palette's end becomes black instead of causing a lookup failure.
            if (index >= palette.size()) {
                rgb[0] = rgb[1] = rgb[2] = 0;
            } else {
                palette.getColor(index, rgb);
            }

            rowData[i] = (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];

            if (hasPalette) {
                // An index beyond the alpha table is opaque: with a three-entry table, index 5
                // gets 255 while index 1 takes table[1].
                int alpha = index < this.palette.length ? this.palette[index] : 255;
                rowData[i] |= alpha << 24;
            } else {
                rowData[i] |= 0xFF << 24;
            }
        }
    }
}
