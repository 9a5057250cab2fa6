/*
 * Reads Rectangle2 values from a ContextReader as four readInt32 values each, in left, top, right,
 * bottom order, either singly or as a counted array.
 */
package com.belvovio.parser.internal.reader;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.io.streams.ContextReader;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class RecordReader {
    public static Rectangle2 readRecord(ContextReader context) {
        Rectangle2 rect = new Rectangle2();
        rect.setLeft(context.readInt32());
        rect.setTop(context.readInt32());
        rect.setRight(context.readInt32());
        rect.setBottom(context.readInt32());
        return rect;
    }

    public static Rectangle2[] readRecords(int count, ContextReader context) {
        // Each record consumes four ints, 16 bytes, so 3 records read 12 ints.
        final Rectangle2[] record = (Rectangle2[]) (Rectangle2[]) ArrayUtils.toJavaArray(ArrayUtils.createInstance(TypeUtils.typeOf(Rectangle2.class), count));
        for (int i = 0; i < record.length; i++) {
            Rectangle2 rect = new Rectangle2();
            rect.setLeft(context.readInt32());
            rect.setTop(context.readInt32());
            rect.setRight(context.readInt32());
            rect.setBottom(context.readInt32());
            // Values are copied into the array element through copyTo rather than storing rect
            // itself, so record[i] is the object that receives them.
            rect.copyTo(record[i]);
        }
        return record;
    }
}
