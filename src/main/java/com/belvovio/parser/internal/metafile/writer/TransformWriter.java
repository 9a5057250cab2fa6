/*
 * Writes a Triplet as nine signed ints: x, y and z of red, then of green, then of blue.
 * EmfHeaderWriter and LogFontWriter both embed it for their endpoints, so a change to this order
 * changes both header layouts.
 */
package com.belvovio.parser.internal.metafile.writer;

import com.belvovio.parser.internal.core.graphics.imaging.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Triplet;

public class TransformWriter extends RecordWriter {
    public void write(StreamWriter2 writer, Item data) {
        Triplet record = (Triplet) data;

        writer.writeInt(record.getRed().getX());
        writer.writeInt(record.getRed().getY());
        writer.writeInt(record.getRed().getZ());
        writer.writeInt(record.getGreen().getX());
        writer.writeInt(record.getGreen().getY());
        writer.writeInt(record.getGreen().getZ());
        writer.writeInt(record.getBlue().getX());
        writer.writeInt(record.getBlue().getY());
        writer.writeInt(record.getBlue().getZ());
    }
}
