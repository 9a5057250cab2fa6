/*
 * Converts a raster frame into a BufferedImage one row at a time: render fetches each scan line,
 * the subclass's convertRow fills packed ARGB ints, and setRGB stores that single row.
 */
package com.belvovio.parser.internal.c.a.b.internal.imageconvert;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.raster.RasterFrame;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.raster.ScanLine;

import java.awt.image.BufferedImage;

public abstract class ImageRowConverter {

    protected RasterFrame frame;
    protected BufferedImage target;

    protected ImageRowConverter(RasterFrame frame, BufferedImage target) {
        this.frame = frame;
        this.target = target;
    }

    public void render() {
        int width = frame.size.width;
        int height = frame.size.height;

        // One width-sized buffer is reused for every row, so convertRow must overwrite every entry
        // each time.
        int[] rowRGB = new int[frame.size.width];

        for (int y = 0; y < height; y++) {
            ScanLine line = frame.getRow(y);
            convertRow(line, rowRGB);

            target.setRGB(0, y, width, 1, rowRGB, 0, 1);
        }
    }

    protected abstract void convertRow(ScanLine line, int[] rowData);

    /**
     * Subclasses whose render writes rows directly must override this, because the default throws.
     */
    protected void writeRow(ScanLine line, BufferedImage image) {
        throw new NotImplementedException2();
    }
}
