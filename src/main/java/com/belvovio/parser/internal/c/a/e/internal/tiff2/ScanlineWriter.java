/*
 * Abstract base for writers that take int pixels with their rectangle and a BlockSink. The
 * directory and the dimensions go up to TiffStripInfo.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiff2;

import com.belvovio.parser.internal.mapi.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockSink;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;

public abstract class ScanlineWriter extends TiffStripInfo {
    protected ScanlineWriter(TiffDirectory dataOptions, int width, int height) {
        super(dataOptions, width, height);
    }

    public abstract void writeScanline(int[] pixels, RectangleF2 area, BlockSink sink);
}
