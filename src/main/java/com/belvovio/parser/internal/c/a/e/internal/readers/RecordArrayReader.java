/*
 * Reads a counted array of rectangles, taking four ints per item in the order left, top, right,
 * bottom.
 */
package com.belvovio.parser.internal.c.a.e.internal.readers;

import com.belvovio.parser.internal.bundled.imaging.core.internal.binary.StreamReader2;
import com.belvovio.parser.internal.bundled.imaging.core.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.bundled.imaging.core.system.Array;

public class RecordArrayReader {

    public static Rectangle2[] readRecords(int itemCount, StreamReader2 reader) {
        // Creates the array through the reflective helpers for the Rectangle2 element type.
        Rectangle2[] items = (Rectangle2[]) Array.unboxing(Array.createInstance(TypeHelper.forElementType(Rectangle2.class), itemCount));
        for (int i = 0; i < items.length; i++) {
            Rectangle2 rect = new Rectangle2();
            rect.setLeft(reader.readInt());
            rect.setTop(reader.readInt());
            rect.setRight(reader.readInt());
            rect.setBottom(reader.readInt());

            // copyTo writes into items[i], so each slot of the created array must already hold a
            // Rectangle2.
            rect.copyTo(items[i]);
        }

        return items;
    }
}
