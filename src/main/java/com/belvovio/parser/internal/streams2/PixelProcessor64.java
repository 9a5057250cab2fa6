/*
 * Wraps another ColorMapInfo and accepts only 64-bit pixel data. The int[] overload always throws.
 * The long[] overload first checks that the start and end points match the rectangle's corners and
 * that the array is large enough. It then hands the data to the innermost processor at the end of
 * a chain of nested PixelProcessor64 wrappers.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.lib.port.core.ms.System.Int32;
import com.belvovio.parser.internal.lib.port.core.ms.System.ObjectUtils;
import com.belvovio.parser.internal.lib.port.core.ms.System.StringHelper;
import com.belvovio.parser.internal.lib.port.core.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.lib.port.core.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.lib.port.core.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.lib.port.core.internal.imaging.ColorMapInfo;

public class PixelProcessor64 extends DisposableObject2 implements ColorMapInfo {
    /**
     * The wrapped processor; it may itself be a PixelProcessor64, which processPixels walks past.
     */
    private final ColorMapInfo inner;
    private final RasterImage2 owner;

    public PixelProcessor64(RasterImage2 owner, ColorMapInfo inner) {
        this.inner = inner;
        this.owner = owner;
        initialize();
    }

    @Override
    public final void processPixels(Rectangle2 rectangle, int[] pixels, Point2 startPoint, Point2 endPoint) {
        throw new NotSupportedException(StringHelper.concat(new String[]{"The processor ", ObjectUtils.getType(this).getName(), " doesn't work with 32-bit data."}));
    }

    @Override
    public final void processPixels(Rectangle2 rectangle, long[] pixels, Point2 startPoint, Point2 endPoint) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        // Throws when the points differ.
        if (!Point2.isEqual(startPoint, rectangle.getLocation())) {
            throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        }

        if (!Point2.isEqual(endPoint, new Point2(rectangle.getRight(), rectangle.getBottom()))) {
            throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }

        // The product of the rectangle's sides: a 10 by 4 rectangle needs at least 40 values, and
        // a longer array is accepted.
        int minum = rectangle.getWidth() * rectangle.getHeight();
        if (pixels.length < minum) {
            throw new ArgumentOutOfRangeException("pixels", StringHelper.concat(new String[]{"The pixels array cannot have less values than specified rectangle. Expected at least ", Int32.toString(minum), " integer values."}));
        }

        // Unwrap nested processors down to the innermost one
        ColorMapInfo cursor = inner;
        // Follows inner links until it reaches an object that is not a PixelProcessor64. For a
        // chain A to B to C, where C is another kind of ColorMapInfo, the data goes straight to C
        // and B runs none of its own checks.
        while (ObjectCasts.isInstanceOf(cursor, PixelProcessor64.class)) {
            cursor = ((PixelProcessor64) ObjectCasts.castTo(cursor, PixelProcessor64.class)).inner;
        }

        // Pass the data directly to the innermost processor
        cursor.processPixels(rectangle.getBounds(), pixels, startPoint.toPoint(), endPoint.toPoint());
    }

    @Override
    protected void releaseManagedResources() {
        super.releaseManagedResources();
    }

    private void initialize() {
    }
}
