/*
 * Parses a masked block-transfer record from a byte array. Fixed fields for the destination
 * rectangle, raster operation, source point, transform and background colour come first, then
 * offset/size pairs for a source bitmap and an optional mask bitmap. All four bitmap ranges are
 * checked before either bitmap is decoded, so a bad range fails the read before any BmpImage2 is
 * built. The source bitmap is always decoded; the mask is decoded only when its header size is
 * nonzero.
 */
package com.belvovio.parser.internal.emf.records2;

import com.belvovio.parser.internal.c.a.s.internal.brush.BmpImage2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.records.TableRecord;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class MaskBltRecord extends TableRecord {
    Rectangle bounds;
    Rectangle destRect;
    int rasterOp;
    Point srcPoint;
    AffineTransform transform;
    Color bkColor;
    int usage;
    BmpImage2 sourceBitmap;
    Point maskPoint;
    int maskUsage;
    BmpImage2 maskBitmap;

    @Override
    public void read(byte[] data, int offset, int recordLength) throws ParseException2, IOException {
        // Stored bitmap offsets are relative to 8 bytes before offset, and every decoded position
        // below is this base plus a stored offset.
        final int recordDataOffset = offset - 8;

        bounds = ByteReader.readRectangle(data, offset);
        offset += 16;

        final Point x2 = ByteReader.readPoint(data, offset);
        offset += 8;

        final Dimension y2 = ByteReader.readDimension(data, offset);
        offset += 8;

        destRect = new Rectangle(x2, y2);
        rasterOp = ByteReader.readInt(data, offset);
        offset += 4;

        srcPoint = ByteReader.readPoint(data, offset);
        offset += 8;

        transform = ByteReader.readAffineTransform(data, offset);
        offset += 24;

        bkColor = ByteReader.readColor(data, offset);
        offset += 4;

        usage = ByteReader.readInt(data, offset);
        offset += 4;

        int srcBitmapOffset = ByteReader.readInt(data, offset);
		offset += 4;

        int srcBitmapInfoSize = ByteReader.readInt(data, offset);
		offset += 4;

        int srcBitsOffset = ByteReader.readInt(data, offset);
		offset += 4;

        int srcBitsSize = ByteReader.readInt(data, offset);
		offset += 4;

        // The mask fields follow the source bitmap's four ints directly: a point, a usage value,
        // then the mask's own four offset/size ints.
        maskPoint = ByteReader.readPoint(data, offset);
		offset += 8;

        maskUsage = ByteReader.readInt(data, offset);
		offset += 4;

        int maskBitmapOffset = ByteReader.readInt(data, offset);
		offset += 4;

        int maskBitmapInfoSize = ByteReader.readInt(data, offset);
		offset += 4;

        int maskBitsOffset = ByteReader.readInt(data, offset);
		offset += 4;

        int maskBitsSize = ByteReader.readInt(data, offset);
		offset += 4;

        // The mask ranges are checked even when the mask is absent. An absent mask must therefore
        // still carry non-negative offset and size values that fall inside the array, or the whole
        // read throws.
        checkDibRange(data, recordDataOffset, srcBitmapOffset, srcBitmapInfoSize);
        checkDibRange(data, recordDataOffset, srcBitsOffset, srcBitsSize);
        checkDibRange(data, recordDataOffset, maskBitmapOffset, maskBitmapInfoSize);
        checkDibRange(data, recordDataOffset, maskBitsOffset, maskBitsSize);

		int srcImageOffset = recordDataOffset + srcBitmapOffset;
		sourceBitmap = new BmpImage2();
        sourceBitmap.readDib(data, srcImageOffset, srcBitmapInfoSize,
                recordDataOffset + srcBitsOffset, srcBitsSize);

        // Reset explicitly, so a repeated read without a mask does not keep the mask from an
        // earlier call.
        maskBitmap = null;
        if (maskBitmapInfoSize != 0) {
            int maskImageOffset = recordDataOffset + maskBitmapOffset;
            maskBitmap = new BmpImage2();
            maskBitmap.readDib(data, maskImageOffset, maskBitmapInfoSize,
                    recordDataOffset + maskBitsOffset, maskBitsSize);
        }
    }

    /**
     * Uses the same rule as the other records in this package: long arithmetic keeps the end from
     * overflowing, and any negative offset or size throws IOException.
     */
    private static void checkDibRange(byte[] data, int recordDataOffset, int fieldOffset, int size) throws IOException {
        long start = (long) recordDataOffset + fieldOffset;
        if (fieldOffset < 0 || size < 0 || start < 0 || start + size > data.length) {
            throw new IOException("Bitmap data lies outside the record");
        }
    }

    @Override
    public int getType() {
		return 78;
	}
}
