/*
 * Parses a stretched device-independent-bitmap record and replays it as a raster draw. read walks
 * a fixed layout whose destination point and destination size are split by the source and bitmap
 * fields. It then checks both bitmap ranges and decodes the bitmap. render passes the stored
 * raster operation, the image, destRect and srcRect to drawRaster.
 */
package com.belvovio.parser.internal.emf.records2;

import com.belvovio.parser.internal.c.a.s.internal.brush.BmpImage2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.records.TableRecord;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class StretchDIBitsRecord
    extends TableRecord {
    Rectangle bounds;
    Rectangle srcRect;
    Rectangle destRect;
    int bmiSrcUsage;
    int rasterOp;
    BmpImage2 bitmap;

    @Override
    public void read(byte[] data, int offset, int recordLength) throws ParseException2, IOException {
        // Stored bitmap offsets count from 8 bytes before offset, so they are added to this base.
        int recordDataOffset = offset - 8;

        bounds = ByteReader.readRectangle(data, offset);
        offset += 16;
        // Layout from the starting offset: bounds at 0, destination point at 16, source point at
        // 24 and source size at 32. The four bitmap ints sit at 40 to 55, usage at 56, raster
        // operation at 60 and destination size at 64, ending at 72.
        Point p = ByteReader.readPoint(data, offset);
        offset += 8;
        Point srcPoint = ByteReader.readPoint(data, offset);
        offset += 8;
        Dimension srcSize = ByteReader.readDimension(data, offset);
        offset += 8;
        srcRect = new Rectangle(srcPoint, srcSize);
        int bmpInfoOffset = ByteReader.readInt(data, offset);
        offset += 4;
        int bmpInfoSize = ByteReader.readInt(data, offset);
        offset += 4;
        int bmpBitsOffset = ByteReader.readInt(data, offset);
        offset += 4;
        int bmpBitsSize = ByteReader.readInt(data, offset);
        offset += 4;
        bmiSrcUsage = ByteReader.readInt(data, offset);
        offset += 4;
        rasterOp = ByteReader.readInt(data, offset);
        offset += 4;
        Dimension destSize = ByteReader.readDimension(data, offset);
        offset += 8;
        // The point read at 16 is paired with the size read last, at 64, so destRect can only be
        // built here.
        destRect = new Rectangle(p, destSize);
        // Both ranges must be non-negative and lie within the array. A zero offset is not
        // special-cased, so the bitmap is always decoded.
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
		return 81;
	}

    @Override
    protected void render(MetafileRecorder renderer, Metafile2 img, int mode) throws ParseException2 {
        // Throws NullPointerException if read did not complete, because bitmap is assigned only at
        // its end.
        renderer.drawRaster(rasterOp, bitmap.getImage(), destRect, srcRect);
	}
}
