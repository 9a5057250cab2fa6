/*
 * Reads a long fixed-layout record into a RenderState built from the incoming record: a rectangle,
 * three points, four ints, a matrix, a color and twelve further 32-bit fields, then two
 * DibImageReader passes. Each pass gets the record start, the source rectangle and five of the
 * fields just read, so all fields must be read before either pass. The first pass fills the clip
 * region, the second fills the transform, and the result replaces record[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle;
import com.belvovio.parser.internal.wmf.records.BrushFactory;
import com.belvovio.parser.internal.wmf.records.DibImageReader;
import com.belvovio.parser.internal.wmf.records.ObjectFactory2;
import com.belvovio.parser.internal.wmf.records.PenFactory;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.imaging.io.Stream;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.RenderState;
import com.belvovio.parser.internal.c.a.s.internal.structurereaders.MatrixReader;
import com.belvovio.parser.internal.c.a.s.internal.structures.Matrix;

public class PolyBezierRecordReader
{
    public static boolean readRecord(EmfRecord2[] record, Stream dataStream)
    {
        // start of the record, whose 8-byte header has already been read
        long startPos = dataStream.getPosition() - 8;
        BinaryReader reader = new BinaryReader(dataStream);
        
        RenderState reference = new RenderState(record[0]);
        reference.setBounds((Rectangle) (new ObjectFactory2()).read(reader));
        // The points array is allocated before it is filled, with exactly three slots read one
        // after another.
        reference.setPoints(new Point[3]);
        reference.getPoints()[0] = (Point) (new BrushFactory()).read(reader);
        reference.getPoints()[1] = (Point) (new BrushFactory()).read(reader);
        reference.getPoints()[2] = (Point) (new BrushFactory()).read(reader);
        reference.setPointCount(reader.readInt32());
        reference.setStartIndex(reader.readInt32());
        reference.setEndIndex(reader.readInt32());
        reference.setMode(reader.readInt32());
        
        reference.setPen((Matrix) (new MatrixReader()).read(reader));
        reference.setBrush((Color) (new PenFactory()).read(reader));
        // Only the low 16 bits of offset X reach the first DibImageReader as its last argument;
        // for example, 0x00012345 becomes 0x2345.
        reference.setOffsetX(reader.readUInt32() & 0xFFFFFFFFL);
        reference.setOffsetY(reader.readUInt32());
        reference.setScaleX(reader.readUInt32());
        reference.setScaleY(reader.readUInt32());
        reference.setSkewX(reader.readUInt32());
        reference.setColorIndex(reader.readInt32());
        reference.setLayer(reader.readInt32());
        reference.setExtentX(reader.readUInt32() & 0xFFFFFFFFL);
        reference.setExtentY(reader.readUInt32());
        reference.setMarginX(reader.readUInt32());
        reference.setMarginY(reader.readUInt32());
        reference.setRotation(reader.readUInt32());

        // startPos was captured before this method's reader advanced, so it stays the record start
        // even though the stream is now past all fixed fields.
        DibImageReader dibReader = new DibImageReader(startPos, reference.getSourceRect(), reference.getOffsetY(), reference.getScaleX(), reference.getScaleY(), reference.getSkewX(), (int) (reference.getOffsetX() & 0xFFFFL));
        reference.setClipRegion(dibReader.read(reader));
        

        // The second pass mirrors the first, using extent Y, margin X, margin Y, rotation and the
        // low 16 bits of extent X, and it continues from wherever the first pass left the stream.
        DibImageReader dibReader2 = new DibImageReader(startPos, reference.getSourceRect(), reference.getExtentY(), reference.getMarginX(), reference.getMarginY(), reference.getRotation(), (int) (reference.getExtentX() & 0xFFFFL));
        reference.setTransform(dibReader2.read(reader));
        record[0] = reference;
        return true;
    }
}
