/*
 * Builds ARGB rows for the base class's row loop. Each sample is made fully opaque unless it
 * equals the color key packed from the frame header's transparency entry; a matching sample keeps
 * the key's own top byte as its alpha.
 */
package com.belvovio.parser.internal.c.a.b.internal.imageconvert;

import com.belvovio.parser.internal.vendor.barcode.engine.internal.raster.RasterFrame;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.raster.ScanLine;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.raster.ScanLineUtil;

import java.awt.image.BufferedImage;

public class ColorKeyConverter extends ImageRowConverter {

    public ColorKeyConverter(RasterFrame frame, BufferedImage target) {
        super(frame, target);

        this.hasColorKey = frame.getHeader().getTransparency() != null;
        if (hasColorKey) {
            int[] colorKey = frame.getHeader().getTransparency().getColorKey();
            // Packs the three key components as one RGB int so whole samples can be compared with
            // it, e.g. {255, 0, 0} becomes 0xFF0000.
            this.colorKey = (colorKey[0] << 16) | (colorKey[1] << 8) | colorKey[2];
        }
    }

    private boolean hasColorKey;
    private int colorKey = 0;

    @Override
    protected void convertRow(ScanLine line, int[] rowData) {
        for (int i = 0; i < rowData.length; i++) {
            rowData[i] = ScanLineUtil.getSample(line, i);

            if (!hasColorKey || rowData[i] != colorKey) {
                rowData[i] |= 0xff << 24;
            }
        }
    }
}
