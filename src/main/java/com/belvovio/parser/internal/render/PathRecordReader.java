/*
 * Reads a binary record of rectangles and builds a Brush2 whose path holds each rectangle as a
 * closed figure; toTextPath turns such a brush into a TextPath. Reading is strictly sequential, so
 * the reader must sit at the start of the record header.
 */
package com.belvovio.parser.internal.render;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.layout.FromPointsHelper;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.render3.BrushFactory;

public class PathRecordReader {
    private static final Matrix2 matrix = new Matrix2();

    public static Brush2 read(StreamReader2 streamReader2){
        // the record header and its bounding rectangle are skipped
        streamReader2.readUInt32();
        streamReader2.readUInt32();
        // The third header word is the number of rectangles that follow the bounding rectangle.
        long rectangleCount = streamReader2.readUInt32();
        streamReader2.readUInt32();
        readRectangle(streamReader2);
        GraphicsPath2 graphicsPath2 = new GraphicsPath2();
        // The mask treats the count as an unsigned 32-bit value.
        for(int i = 0; i < (rectangleCount & 0xFFFFFFFFL); i++){
            graphicsPath2.addClosedRectangle(readRectangle(streamReader2).toRectangle());
        }
        return new Brush2(graphicsPath2);
    }

    private static RectangleF2 readRectangle(StreamReader2 streamReader2){
        // Java evaluates the arguments left to right, so the four floats are taken in stream
        // order.
        return RectangleF2.of(streamReader2.readSingle(), streamReader2.readSingle(), streamReader2.readSingle(), streamReader2.readSingle());
    }

    /**
     * A path that BrushFactory rejects gives an empty TextPath with no palette set.
     */
    public static TextPath toTextPath(Brush2 brush2){
        TextPath textPath = new TextPath();
        GraphicsPath2 path = GraphicsPath2.fromObject((Object)brush2);
        if(BrushFactory.isValid(path)){
            textPath.setPalette(FromPointsHelper.fromPoints(path.getPoints(), true));
        }
        return textPath;
    }
}
