/*
 * Visitor that writes a held pixel buffer back into a TiffImageData one region at a time. The
 * buffer covers bounds in row-major order, with bounds.width() ints per row. accept passes the
 * buffer whole when the region equals bounds, and otherwise first copies the region's rows into a
 * new array. Because accept reads both pixels and bounds, a subclass must make them describe the
 * same area before accept is called.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArithmeticOverflowException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.callbacks.Visitor;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Rectangle2;

abstract class RegionCopier implements Visitor {
    protected final TiffImageData source;
    private int[] pixels;

    public RegionCopier(TiffImageData source) {
        this.source = source;
    }

    private Rectangle2 bounds = new Rectangle2();

    protected final Rectangle2 getBounds() {
        return this.bounds;
    }

    protected final void copyBoundsTo(Rectangle2 bounds) {
        bounds.copyFrom(this.bounds);
    }

    protected final int[] getPixels() {
        return this.pixels;
    }


    protected final void setPixels(int[] value) {
        this.pixels = value;
    }

    public abstract void fill(Rectangle2 region, Bitmap2 bitmap, int[] buf);

    public final void accept(Rectangle2 region) {
        // When all four edges match, the region is the whole buffer and no copy is needed.
        if (region.left() == this.bounds.left() && region.top() == this.bounds.top()
                && region.right() == this.bounds.right() && region.bottom() == this.bounds.bottom()) {
            this.source.writePixels(region.copy(), this.getPixels());
        } else {
            int[] pixels;
            try {
                // The product is computed in long; for example, 100 by 50 gives a 5000-int array.
                pixels = new int[(int) ((long) region.width() * region.height())];
            } catch (ArithmeticOverflowException e) {
                throw new OutOfMemoryException2();
            }

            int[] sourcePixels = this.getPixels();

            // Row y starts in the buffer at (region.left - bounds.left) + (y - bounds.top) *
            // bounds.width. For bounds at (10,20) with width 100 and a region starting at left 15,
            // row 22 starts at 5 + 2*100 = 205. The region must lie inside bounds or arraycopy
            // throws.
            for (int y = region.top(); y < region.bottom(); y++) {
                System.arraycopy(sourcePixels, (region.left() - this.bounds.left()) + (y - this.bounds.top()) * this.bounds.width(),
                        pixels, (y - region.top()) * region.width(), region.width());
            }
            this.source.writePixels(region.copy(), pixels);
        }
    }
}
