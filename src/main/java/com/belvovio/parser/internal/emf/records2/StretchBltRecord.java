/*
 * Parses a stretched block-transfer record and replays it as a raster draw from a source rectangle
 * into a destination rectangle. read collects the destination, raster operation, source point,
 * transform, background colour and bitmap offset/size pairs, and then reads the source size last.
 * It checks both bitmap ranges before decoding, and decoding is unconditional here. render passes
 * rasterOp, the decoded image and both rectangles to drawRaster.
 */
package com.belvovio.parser.internal.emf.records2;

import com.belvovio.parser.internal.c.a.s.internal.brush.BmpImage2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.records.TableRecord;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class StretchBltRecord
    extends TableRecord {
    Rectangle bounds;
    Rectangle srcRect;
    Rectangle destRect;
    int rasterOp;
    int bmiSrcUsage;
    AffineTransform transform;
    Color bkColor;
    BmpImage2 bitmap;

    @Override
    public void read(byte[] data, int offset, int recordLength) throws ParseException2, IOException {
        // Stored bitmap offsets count from 8 bytes before offset, so they are added to this base.
        int recordDataOffset = offset - 8;

        bounds = ByteReader.readRectangle(data, offset);
        offset += 16;

        Point destPoint = ByteReader.readPoint(data, offset);
        offset += 8;

        Dimension destSize = ByteReader.readDimension(data, offset);
        offset += 8;

        destRect = new Rectangle(destPoint, destSize);
        rasterOp = ByteReader.readInt(data, offset);
        offset += 4;

        Point srcPoint = ByteReader.readPoint(data, offset);
        offset += 8;

        transform = ByteReader.readAffineTransform(data, offset);
        offset += 24;

        bkColor = ByteReader.readColor(data, offset);
        offset += 4;

        bmiSrcUsage = ByteReader.readInt(data, offset);
        offset += 4;

        int bmpInfoOffset = ByteReader.readInt(data, offset);
        offset += 4;

        int bmpInfoSize = ByteReader.readInt(data, offset);
        offset += 4;

        int bmpBitsOffset = ByteReader.readInt(data, offset);
        offset += 4;

        int bmpBitsSize = ByteReader.readInt(data, offset);
        offset += 4;

        // The source size is the last field, 92 bytes past the starting offset, after the bitmap
        // fields. srcRect can only be built once this field is read, so it is not assembled next
        // to srcPoint.
        Dimension srcSize = ByteReader.readDimension(data, offset);
        offset += 8;

        srcRect = new Rectangle(srcPoint, srcSize);
        // There is no zero-offset escape here, so both ranges must lie inside the array and the
        // bitmap is always decoded.
        checkDibRange(data, recordDataOffset, bmpInfoOffset, bmpInfoSize);
        checkDibRange(data, recordDataOffset, bmpBitsOffset, bmpBitsSize);
        int bitmapOffset = recordDataOffset + bmpInfoOffset;
        bitmap = new BmpImage2();
        bitmap.readDib(data, bitmapOffset, bmpInfoSize, recordDataOffset + bmpBitsOffset, bmpBitsSize);
    }

    /**
     * Long arithmetic keeps the end from overflowing; a negative offset or size throws
     * IOException.
     */
    private static void checkDibRange(byte[] data, int recordDataOffset, int fieldOffset, int size) throws IOException {
        long start = (long) recordDataOffset + fieldOffset;
        if (fieldOffset < 0 || size < 0 || start < 0 || start + size > data.length) {
            throw new IOException("Bitmap data lies outside the record");
        }
    }

	@Override
	public int getType() {
        return 77;
	}

    @Override
    protected void render(MetafileRecorder renderer, Metafile2 img, int mode) throws ParseException2 {
        // Throws NullPointerException if read did not complete, because bitmap is assigned only at
        // its end.
        renderer.drawRaster(rasterOp, bitmap.getImage(), destRect, srcRect);
	}
}
