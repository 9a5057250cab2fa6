/*
 * Forwards raster draw calls to a sink while reporting the size of a fixed bounds rectangle
 * captured at construction.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.callbacks.RunInfo;

class RasterWriter implements RunInfo, IntArrayCallback {
    /**
     * Filled by copyTo in the constructor; the geometry getters read only its width and height, so
     * the reported position always starts at 0,0.
     */
    private final Rectangle2 bounds = new Rectangle2();
    private IntArrayCallback sink;
    private PathData colorSpace;

    public final Size2 getRange() {
        return new Size2(bounds.getWidth(), bounds.getHeight());
    }

    public final Rectangle2 getPosition() {
        return new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Returns the width, and getLength returns the height.
     */
    public final int getStart() {
        return this.bounds.getWidth();
    }

    public final int getLength() {
        return this.bounds.getHeight();
    }

    public RasterWriter(TiffImageData page, Rectangle2 bounds, IntArrayCallback sink, PathData colorSpace) {
        bounds.copyTo(this.bounds);
        this.colorSpace = colorSpace;
        this.setSink(page, sink);
    }

    /**
     * The scan array goes to the sink as passed; bounds, size and offset go through copy().
     */
    public final void draw(Rectangle2 bounds, int[] scan, IntPoint size, IntPoint offset) {
        this.sink.draw(bounds.copy(), scan, size.copy(), offset.copy());
    }

    public final void flush() {
    }


    private void setSink(TiffImageData page, IntArrayCallback value) {
        this.sink = value;
    }
}
