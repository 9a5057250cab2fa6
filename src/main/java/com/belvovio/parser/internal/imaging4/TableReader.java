/*
 * Reads a binary table of rectangles into a LineLayout, and turns a LineLayout back into an
 * AnnotationNode of rectangle figures. readTable reads a header of four unsigned 32-bit values and
 * uses only the third, the entry count. It then skips one leading rectangle and reads count
 * rectangles of four floats each. convertTable scans the layout with one shared Matrix2 and adds
 * one PathFigure for each scan rectangle.
 */
package com.belvovio.parser.internal.imaging4;

import com.belvovio.parser.internal.c.a.p.internal.graphics.LineLayout;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;

public class TableReader {
    private static final Matrix2 nameTable;

    static {
        nameTable = new Matrix2();
    }

    private TableReader() {
    }

    public static LineLayout readTable(BinaryReader reader) {
        reader.readUInt32();
        reader.readUInt32();
        long inputCount = reader.readUInt32();
        reader.readUInt32();

        // the leading entry is read and skipped
        readEntry(reader);
        GraphicsPath2 result = new GraphicsPath2();
        // The mask keeps the count unsigned, so a count of 3 reads 3 rectangles after the skipped
        // one, 64 bytes of rectangles in all.
        for (int i = 0; i < (inputCount & 0xFFFFFFFFL); i++) {
            result.addRectangle(readEntry(reader).toRectangle());
        }
        return new LineLayout(result);
    }

    static RectangleF2 readEntry(BinaryReader reader) {
        // Java evaluates the arguments left to right, so the four floats are passed in the order
        // they appear in the stream.
        return RectangleF2.fromEdges(reader.readSingle(), reader.readSingle(), reader.readSingle(), reader.readSingle());
    }

    public static AnnotationNode convertTable(LineLayout table) {
        AnnotationNode main = new AnnotationNode();
        RectangleF2[] entities = table.getScans(nameTable);
        for (RectangleF2 e : entities) {
            main.add((ApsNode) PathFigure.fromRectangle(e.toRectangle()));
        }
        return main;
    }
}
