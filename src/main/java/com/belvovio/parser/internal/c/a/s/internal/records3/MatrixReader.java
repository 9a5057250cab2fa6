/*
 * Reads a given number of 32-bit integer point pairs into an array allocated through ArrayHelper2.
 */
package com.belvovio.parser.internal.c.a.s.internal.records3;

import com.belvovio.parser.internal.c.a.s.dotnet.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Point2;
import com.belvovio.parser.internal.imaging.io.IGenericReader;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class MatrixReader {
    public static Point2[] readMatrices(int itemsCount, IGenericReader reader) {
        Point2[] result = (Point2[]) ArrayHelper2.toArray(ArrayHelper2.newArray(ObjectCasts.typeOf(Point2.class), itemsCount));

        for (int i = 0; i < result.length; i++) {
            // copyTo writes into result[i], so each slot of the helper's array must already hold
            // an instance. The two reads happen left to right, matching the constructor's argument
            // order.
            new Point2(reader.readInt32(), reader.readInt32()).copyTo(result[i]);
        }

        return result;
    }
}
