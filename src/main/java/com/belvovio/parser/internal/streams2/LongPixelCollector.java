/*
 * Collects 64-bit pixels for one fixed rectangle into a single row-major long array. When a
 * delivered area equals the rectangle, its array is kept as the result by reference. Otherwise the
 * array is allocated at the first overlapping area, and the overlap of each area is copied into
 * place. Areas that do not overlap are ignored, and if nothing arrives getLongPixels returns null.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.exceptions.OverflowException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.errors.DecodeException;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ColorMapInfo;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class LongPixelCollector implements ColorMapInfo {
    private long[] pixels;
    private final Rectangle2 rect = new Rectangle2();

    public LongPixelCollector(Rectangle2 rect1) {
        rect1.copyTo(rect);
    }

    public final Rectangle2 getRect() {
        return rect;
    }

    public final long[] getLongPixels() {
        return pixels;
    }

    @Override
    public final void process(Rectangle2 area, int[] data, Point2 i, Point2 j) {
        // Only 64-bit input is accepted; any 32-bit delivery fails with NotSupportedException.
        throw new NotSupportedException(StringHelper.concat(new String[]{"The processor ",
                ObjectUtils.getType(this).getName(), " doesn't work with 32-bit data."}));
    }

    @Override
    public final void processLong(Rectangle2 area, long[] src, Point2 start, Point2 end) {
        if (area.equals(getRect().copy())) {
            pixels = src;
        } else {
            Rectangle2 i = Rectangle2.intersect(getRect().copy(), area.copy()).copy();
            if (i.getWidth() > 0 && i.getHeight() > 0) {
                if (pixels == null) {
                    try {
                        // The size is multiplied in long before narrowing, and allocation failure
                        // is reported as DecodeException.
                        pixels = new long[(int) ((long) getRect().getWidth() * getRect().getHeight())];
                    } catch (OutOfMemoryError outOfMemoryError) {
                        throw new DecodeException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    } catch (OverflowException overflowException) {
                        throw new DecodeException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    }
                }
                // j and k are the offsets of the overlap's first row in src and in pixels.
                int j = (i.getTop() - area.getTop()) * area.getWidth();
                int k = (i.getTop() - getRect().getTop()) * getRect().getWidth();
                // When the area spans the rectangle's full width, the overlapping rows are
                // contiguous in both arrays, so one copy is enough.
                if (area.getLeft() == getRect().getLeft() && area.getRight() == getRect().getRight()) {
                    System.arraycopy(src, j, pixels, k, i.getWidth() * i.getHeight());
                } else {
                    // Example: rectangle (0,0,10,10) and area (2,3,4,2). j is 0 and k becomes 30
                    // plus 2, so 32. Each row copies 4 values, then j advances by 4 and k by 10.
                    j += i.getLeft() - area.getLeft();
                    k += i.getLeft() - getRect().getLeft();
                    int l = area.getWidth();
                    int m = getRect().getWidth();
                    for (int n = 0; n < i.getHeight(); n++) {
                        System.arraycopy(src, j, pixels, k, i.getWidth());
                        j += l;
                        k += m;
                    }
                }
            }
        }
    }
}
