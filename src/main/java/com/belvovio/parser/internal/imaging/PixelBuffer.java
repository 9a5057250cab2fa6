/*
 * Builds the pixel array for a fixed bounds rectangle from draw calls that may cover other
 * rectangles. An exact rectangle match adopts the incoming array. Otherwise only the overlap is
 * copied into a bounds-sized array, which is allocated on the first overlapping call. getPixels
 * stays null until some call overlaps the bounds.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArithmeticOverflowException;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class PixelBuffer implements IntArrayCallback {
    private int[] pixels;
    /**
     * Gets a copy of the constructor's rectangle, so later changes to the caller's Rectangle2 have
     * no effect.
     */
    Rectangle2 bounds = new Rectangle2();

    public PixelBuffer(Rectangle2 bounds) {
        bounds.copyTo(this.bounds);
    }

    public final int[] getPixels() {
        return pixels;
    }

    @Override
    public final void draw(Rectangle2 srcBounds, int[] srcPixels, IntPoint offset, IntPoint pageSize) {
        // The caller's array is adopted without copying and replaces any pixels gathered before.
        if (srcBounds.equals(bounds.copy())) {
            this.pixels = srcPixels;
            return;
        }

        final Rectangle2 intersect = Rectangle2.intersect(bounds.copy(), srcBounds.copy()).copy();
        // A call with no overlap leaves the buffer untouched and unallocated.
        if (intersect.getWidth() <= 0 || intersect.getHeight() <= 0) {
            return;
        }
        if (pixels == null) {
            try {
                // The product is taken as long before the cast to int; for example, 100 by 50
                // bounds gives 5000 ints.
                pixels = new int[(int) ((long) bounds.getWidth() * bounds.getHeight())];
            } catch (OutOfMemoryError er) {
                throw new BaseXmpException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
            } catch (ArithmeticOverflowException ex) {
                throw new BaseXmpException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
            }
        }

        // Offsets of the overlap's first row in each array; with source top 10 and width 100 and
        // overlap top 12, srcOffset is 200.
        int srcOffset = (intersect.getTop() - srcBounds.getTop()) * srcBounds.getWidth();
        int dstOffset = (intersect.getTop() - bounds.getTop()) * bounds.getWidth();

        // With matching origins and equal widths, the intersect is copied in one block, since
        // rows are then contiguous.
        if (srcBounds.getX() == bounds.getX() && srcBounds.getY() == bounds.getY()
                && srcBounds.getWidth() == bounds.getWidth()) {
            System.arraycopy(srcPixels, srcOffset, pixels, dstOffset, intersect.getWidth() * intersect.getHeight());
        } else {
            // Each row start adds the column shift. With source x 0 and width 100, bounds x 20 and
            // width 50, and overlap x 20, si gains 20 and di gains 0, then they advance by 100 and
            // 50 per row.
            int si = srcOffset + (intersect.getX() - srcBounds.getX());
            int di = dstOffset + (intersect.getX() - bounds.getX());
            int opos = srcBounds.getWidth(), npos = bounds.getWidth();

            for (int j = 0; j < intersect.getHeight(); j++) {
                System.arraycopy(srcPixels, si, pixels, di, intersect.getWidth());
                si += opos;
                di += npos;
            }
        }
    }
}
