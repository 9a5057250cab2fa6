/*
 * Reads float points, singly or as a counted array, two floats per point.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.c.a.s.dotnet.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.PointF2;
import com.belvovio.parser.internal.imaging.io.IGenericReader;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class PointReader {
    public static PointF2 readPoint(IGenericReader reader) {
        // Java evaluates arguments left to right, so the first float read becomes the first
        // constructor argument.
        return new PointF2(reader.readSingle(), reader.readSingle());
    }

    public static PointF2[] readPoints(int itemsCount, IGenericReader reader) {
        PointF2[] result = (PointF2[]) ArrayHelper2.toArray(ArrayHelper2.newArray(ObjectCasts.typeOf(PointF2.class), itemsCount));

        for (int i = 0; i < result.length; i++) {
            // copyTo fills result[i], so the array from ArrayHelper2 must already hold an instance
            // in every slot.
            new PointF2(reader.readSingle(), reader.readSingle()).copyTo(result[i]);
        }

        return result;
    }
}
