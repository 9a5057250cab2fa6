/*
 * Converts rectangles between integer, float and double-backed forms, and turns whole arrays of
 * Rectangle2 or RectangleDSource into RectangleF2 arrays. Each single conversion passes X, Y,
 * width and height to a static create factory of the target type. The array entry point picks a
 * converter from the runtime element type and rejects other arrays with ArgumentException. Both
 * array converters allocate a result of the same length as the input and fill it slot by slot, so
 * an empty input gives an empty result.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.DxfBlockObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RectangleDSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;

public class RectangleConverter {
    public static Rectangle2 toRectangleI(DxfBlockObject rectangle) {
        return Rectangle2.create(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
    }

    public static DxfBlockObject toRectangleF(Rectangle2 rectangle) {
        return DxfBlockObject.create(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
    }

    public static RectangleF2 toRectangleD(RectangleDSource rectangle) {
        return RectangleF2.create(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
    }

    public static RectangleF2[] toRectangleDArray(ArrayHelper2 pointsArray) {
        Rectangle2[] intArray;
        RectangleDSource[] doubleArray;
        // tryCast gives null on a mismatched element type, so Rectangle2 arrays are tried first
        // and RectangleDSource arrays second.
        if ((intArray = TypeUtils.tryCast(ArrayHelper2.toArray(pointsArray), Rectangle2[].class)) != null) {
            return toRectangleFArray(intArray);
        } else if ((doubleArray = TypeUtils.tryCast(ArrayHelper2.toArray(pointsArray), RectangleDSource[].class)) != null) {
            return toRectangleDArrayFromArray(doubleArray);
        } else {
            // Any other element type ends here, and the message names both supported types.
            throw new ArgumentException(
                    TextRun
                            .format("Support only {0} or {1} arrays.", new Object[]{TypeUtils.getTypeInfo(Rectangle2.class).getName(), TypeUtils.getTypeInfo(RectangleDSource.class).getName()}),
                    "pointsArray");
        }
    }

    /**
     * The input must not be null, because its length is read before any slot is filled.
     */
    public static RectangleF2[] toRectangleFArray(Rectangle2[] array) {
        RectangleF2[] result = (RectangleF2[]) ArrayHelper2.toArray(ArrayHelper2.createInstance(TypeUtils.getTypeInfo(RectangleF2.class), array.length));
        for (int i = 0; i < array.length; i++) {
            // Each rectangle is built through RectangleF2.create and then written into slot i
            // through copyTo, not by direct assignment.
            RectangleF2.create(array[i].getX(), array[i].getY(), array[i].getWidth(), array[i].getHeight()).copyTo(result[i]);
        }
        return result;
    }

    /**
     * Runs the same loop as toRectangleFArray; only the source element type, RectangleDSource,
     * differs.
     */
    public static RectangleF2[] toRectangleDArrayFromArray(RectangleDSource[] array) {
        RectangleF2[] result = (RectangleF2[]) ArrayHelper2.toArray(ArrayHelper2.createInstance(TypeUtils.getTypeInfo(RectangleF2.class), array.length));
        for (int i = 0; i < array.length; i++) {
            RectangleF2.create(array[i].getX(), array[i].getY(), array[i].getWidth(), array[i].getHeight()).copyTo(result[i]);
        }
        return result;
    }
}
