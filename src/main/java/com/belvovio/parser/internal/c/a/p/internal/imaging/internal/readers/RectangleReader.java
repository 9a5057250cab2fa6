/*
 * Reads rectangles from a BinaryReader as four consecutive 32-bit values in the order X, Y, width,
 * height, either one rectangle or an array of a given length.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;

public class RectangleReader {

    public static Rectangle2 readRectangle(BinaryReader reader) {
        Rectangle2 rectangle = new Rectangle2();
        rectangle.setX(reader.readInt32());
        rectangle.setY(reader.readInt32());
        rectangle.setWidth(reader.readInt32());
        rectangle.setHeight(reader.readInt32());
        return rectangle;
    }

    /**
     * Each rectangle takes four 32-bit reads, so a length of 3 moves the reader forward by twelve
     * values. Each rectangle that is read is written into its slot through copyTo.
     */
    public static Rectangle2[] readRectangleArray(int length, BinaryReader reader) {

        Rectangle2[] retval = (Rectangle2[]) ArrayHelper2.toArray(ArrayHelper2.createInstance(TypeUtils.getTypeInfo(Rectangle2.class), length));

        for (int i = 0; i < retval.length; i++) {
            Rectangle2 rectangle = new Rectangle2();
            rectangle.setX(reader.readInt32());
            rectangle.setY(reader.readInt32());
            rectangle.setWidth(reader.readInt32());
            rectangle.setHeight(reader.readInt32());
            rectangle.copyTo(retval[i]);
        }

        return retval;
    }
}
