/*
 * Converts rectangle data into RectangleF2 values, either a single RectangleF or a whole wrapped
 * array. convertPointsArray checks the array's element type and hands it to the matching loop.
 * Both loops rebuild each rectangle from its left, top, right and bottom edges.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry7;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle;
import com.belvovio.parser.internal.c.a.s.internal.buffers.RectangleF;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class PathConverter
{
    /**
     * The result is built from edges rather than from a size. For example, X 10, Y 20, right 40
     * and bottom 50 give a 30 by 30 rectangle at (10, 20).
     */
    public static RectangleF2 convertRectangle(RectangleF rect) {
        return RectangleF2.fromLTRB(rect.getX(), rect.getY(), rect.getRight(), rect.getBottom());
    }

    public static RectangleF2[] convertPointsArray(ArrayHelper2 pointsArray) {
        // A null from castTo means the array is not a Rectangle[], and the code falls through to
        // the RectangleF[] attempt. Rectangle is always tried first.
        Rectangle[] realArray = ObjectCasts.castTo(ArrayHelper2.toJavaArray(pointsArray), Rectangle[].class);
        if (realArray != null) {
            return convertPointsFromRectangles(realArray);
        }
        RectangleF[] realArray2 = ObjectCasts.castTo(ArrayHelper2.toJavaArray(pointsArray), RectangleF[].class);
        if (realArray2 != null) {
            return convertPointsFromRects(realArray2);
        }

        // Any other element type is rejected with an ArgumentException that names both accepted
        // types and the pointsArray parameter.
        throw new ArgumentException(StringHelper.format("Support only {0} or {1} arrays.", new Object[]{ObjectCasts.typeOf(Rectangle.class).getName(), ObjectCasts.typeOf(RectangleF.class).getName()}), "pointsArray");
    }

    public static RectangleF2[] convertPointsFromRectangles(Rectangle[] rectArray) {
        RectangleF2[] convertedRectArray = (RectangleF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(RectangleF2.class), rectArray.length));
        for (int i = 0; i < rectArray.length; i++) {
            // The converted value is copied into the element already held in slot i rather than
            // stored as a new reference. Each slot therefore keeps the instance it was created
            // with.
            RectangleF2.fromLTRB(rectArray[i].getX(), rectArray[i].getY(), rectArray[i].getRight(), rectArray[i].getBottom()).copyTo(convertedRectArray[i]);
        }

        return convertedRectArray;
    }

    public static RectangleF2[] convertPointsFromRects(RectangleF[] rect) {
        RectangleF2[] convertedRectArray =
				(RectangleF2[])
				ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(RectangleF2.class), rect.length));
        for (int i = 0; i < rect.length; i++) {
            // This is the same loop as convertPointsFromRectangles, applied to float input. The
            // output length always equals the input length.
            RectangleF2.fromLTRB(rect[i].getX(), rect[i].getY(), rect[i].getRight(), rect[i].getBottom()).copyTo(convertedRectArray[i]);
        }

        return convertedRectArray;
    }
}
