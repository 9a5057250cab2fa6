/*
 * Converts between rectangle types by reading each source rectangle's left, top, right and bottom
 * edges and rebuilding the target through its fromLTRB factory. toRectangleDArray inspects an
 * ArrayUtils wrapper and sends a Rectangle2[] or a RectangleF2[] to the matching array method.
 * Anything else is rejected with ArgumentException2.
 */
package com.belvovio.parser.internal.geometry;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.ext.compat.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.ext.compat.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.ext.compat.common.internal.shapes.IntRectangle;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.ext.compat.common.internal.system.StringHelper;
import com.belvovio.parser.internal.ext.compat.common.internal.util.TypeUtils;

public class RectangleConverter {
    public static Rectangle2 toRectangleF(IntRectangle rectangle) {
        return Rectangle2.fromLTRB(rectangle.getLeft(), rectangle.getTop(), rectangle.getRight(), rectangle.getBottom());
    }

    public static IntRectangle toRectangle(Rectangle2 rectangle)
    {
        // X and Y serve as the left and top edges. For a Rectangle2 at (2,3) with right 10 and
        // bottom 7, the result spans 2 to 10 across and 3 to 7 down.
        return IntRectangle.fromLTRB(rectangle.getX(), rectangle.getY(), rectangle.getRight(), rectangle.getBottom());
    }

    public static Extent toRectangleD(RectangleF2 rectangle) {
        return Extent.fromLTRB(rectangle.getX(), rectangle.getY(), rectangle.getRight(), rectangle.getBottom());
    }

    public static Extent[] toRectangleDArray(ArrayUtils pointsArray) {
        // Rectangle2[] is tested before RectangleF2[], and the exception reports the parameter
        // name pointsArray.
        Rectangle2[] rects = TypeUtils.<Rectangle2[]>cast(ArrayUtils.getArray(pointsArray), Rectangle2[].class);
        if (rects != null) {
            return toRectangleDArrayFromInt(rects);
        } else {
            RectangleF2[] rectsD = TypeUtils.<RectangleF2[]>cast(ArrayUtils.getArray(pointsArray), RectangleF2[].class);
            if (rectsD != null) {
                return toRectangleDArrayFromDouble(rectsD);
            } else {
                throw new ArgumentException2(StringHelper.format("Support only {0} or {1} arrays.", new Object[]{TypeUtils.getType(Rectangle2.class).getName(), TypeUtils.getType(RectangleF2.class).getName()}), "pointsArray");
            }
        }
    }

    public static Extent[] toRectangleDArrayFromInt(Rectangle2[] rects) {
        // The result has one element per input rectangle, so an empty input gives an empty array.
        // rects must be non-null because its length is read.
        Extent[] result = (Extent[])(Extent[])(Object)(ArrayUtils.getArray(ArrayUtils.newArray(TypeUtils.getType(Extent.class), rects.length)));

        for (int i = 0; i < rects.length; i++) {
            // Each Extent is built from the four edges and written into result[i] through copyTo
            // instead of being assigned.
            Extent.fromLTRB(rects[i].getX(), rects[i].getY(), rects[i].getRight(), rects[i].getBottom()).copyTo(result[i]);
        }

        return result;
    }

    public static Extent[] toRectangleDArrayFromDouble(RectangleF2[] rects) {
        Extent[] result = (Extent[])(Extent[])(Object)(ArrayUtils.getArray(ArrayUtils.newArray(TypeUtils.getType(Extent.class), rects.length)));

        for (int i = 0; i < rects.length; i++) {
            // Uses the same edge mapping as the integer version, applied to RectangleF2 input.
            Extent.fromLTRB(rects[i].getX(), rects[i].getY(), rects[i].getRight(), rects[i].getBottom()).copyTo(result[i]);
        }

        return result;
    }
}
