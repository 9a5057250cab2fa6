/*
 * Builds a single long[] of pixels for a fixed bounds rectangle from blocks delivered through
 * drawLong. A block equal to the bounds is stored as the result array itself. Other blocks are
 * intersected with the bounds; a bounds-sized buffer is allocated on the first overlap, and the
 * overlapping rows are copied into it at matching offsets. The 32-bit draw call always throws.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.core.graphics.engine.internal.system.ObjectHelper;
import com.belvovio.parser.internal.callbacks.LongArrayCallback;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArithmeticOverflowException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

/**
 * Collects 64-bit pixel data that falls within the given bounds.
 * 
 */
class LongPixelProcessor implements LongArrayCallback {
	
    /**
     * Creates a processor for the given bounds.
     */
    public LongPixelProcessor(Rectangle2 bounds) {
        // Java runs field initializers before the constructor body, so bounds already exists here;
        // copying keeps later changes to the caller's rectangle from affecting this processor.
        bounds.copyTo(this.bounds);
    }
    /**
     * The bounds to collect pixels within.
     */
    private final Rectangle2 bounds = new Rectangle2();
    /**
     * Returns the bounds.
     */
    public final Rectangle2 getBounds() {
        return bounds;
    }
    

    private long[] data;
    /**
     * Returns the collected pixel data.
     */
    public final long[] getData() {
        return data;
    }
    /**
     * 32-bit data is not supported.
     */
    public final void draw(Rectangle2 rectangle, int[] data, IntPoint dataPosition, IntPoint dataSize) {
        throw new NotSupportedException2(StringUtils.concat("The processor ", ObjectHelper.getType(this).getName(), " doesn't work with 32-bit data."));
    }
    /**
     * Copies the part of the given data that lies within the bounds.
     */
    public final void drawLong(Rectangle2 rectangle, long[] data, IntPoint dataPosition, IntPoint dataSize) {
        // A block equal to the bounds replaces the data array, discarding anything copied in
        // earlier.
        if (rectangle.equals(this.getBounds().toRectangle())) {
            this.data = data;
        }
        else {
            Rectangle2 relatedBounds = Rectangle2.intersect(this.getBounds().toRectangle(), rectangle.toRectangle()).toRectangle();
            // Blocks that do not overlap the bounds are ignored.
            if (relatedBounds.getWidth() > 0 && relatedBounds.getHeight() > 0) {
                if (this.data == null) {
                    try {
                        // The width-by-height product is computed in long and then cast to an int
                        // array length.
                        this.data = new long[(int) ((long) (this.getBounds().getWidth()) * this.getBounds().getHeight())];
                    }
                    catch (OutOfMemoryError ome) {
                        throw new BaseXmpException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    }
                    catch (ArithmeticOverflowException aoe) {
                        throw new BaseXmpException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    }
                }

                // Both indexes point to the first overlapping row: with bounds top 10 and width
                // 100 and a block top of 12, myDataI is 200 and dataI is 0.
                int dataI = (int) ((relatedBounds.getTop() - rectangle.getTop()) * (rectangle.getWidth()));
                int myDataI = (int) ((relatedBounds.getTop() - this.getBounds().getTop()) * (this.getBounds().getWidth()));

                // When left and right edges match, rows are contiguous in both arrays, so a single
                // copy covers the whole overlap.
                if (rectangle.getLeft() == this.getBounds().getLeft() && rectangle.getRight() == this.getBounds().getRight()) {
                    System.arraycopy(data, dataI, this.data, myDataI, (int) (relatedBounds.getWidth()) * (int) (relatedBounds.getHeight()));

                }
                else {
                    // Otherwise move to the first overlapping column and copy row by row: a block
                    // at left 30 inside bounds at left 0 starts at column 30 of each buffer row.
                    dataI += relatedBounds.getLeft() - rectangle.getLeft();
                    myDataI += relatedBounds.getLeft() - this.getBounds().getLeft();
                    int dataStride = rectangle.getWidth();
                    int myDataStride = this.getBounds().getWidth();
                    for (int i = 0; i < relatedBounds.getHeight(); i++) {
                        System.arraycopy(data, dataI, this.data, myDataI, relatedBounds.getWidth());
                        dataI += dataStride;
                        myDataI += myDataStride;
                    }
                }
            }
        }
    }
}
