/*
 * Parses a parallelogram block-transfer record and replays it as an affine image draw. read takes
 * three source points, a destination rectangle and a transform, then validates and decodes the
 * source bitmap and an optional mask. Last, it maps three corners of the rectangle through the
 * transform into destPoints. render hands the decoded source image, srcPoints and destPoints to
 * drawImageAffine, so it relies on read having filled sourceBitmap and destPoints.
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
import java.awt.geom.Point2D;
import java.io.IOException;

public final class PolygonBitBltRecord extends TableRecord {
    Rectangle bounds;
    /**
     * Always three entries; each read overwrites all three slots in place.
     */
    Point[] srcPoints = new Point[3];
    Rectangle destination;
    /**
     * Set at the end of read to the top-left, top-right and bottom-left corners of destination,
     * after the transform has been applied.
     */
    Point2D[] destPoints;
    AffineTransform transform;
    Color bkColor;
    int sourceUsage;
    BmpImage2 sourceBitmap;
    Point maskPoint;
    int maskUsage;
    BmpImage2 maskBitmap;

    @Override
    public void read(byte[] data, int offset, int recordLength) throws ParseException2, IOException {
        final int recordDataOffset = offset - 8;

        bounds = ByteReader.readRectangle(data, offset);
        offset += 16;

        // Three consecutive 8-byte points, 24 bytes in all, come before the destination rectangle.
        for (int index = 0; index < 3; index++) {
            srcPoints[index] = ByteReader.readPoint(data, offset);
            offset += 8;
        }

        final Point x1 = ByteReader.readPoint(data, offset);
        offset += 8;

        final Dimension y1 = ByteReader.readDimension(data, offset);
        offset += 8;

        destination = new Rectangle(x1, y1);
        transform = ByteReader.readAffineTransform(data, offset);
        offset += 24;

        bkColor = ByteReader.readColor(data, offset);
        offset += 4;

        sourceUsage = ByteReader.readInt(data, offset);
        offset += 4;

        int srcBitmapOffset = ByteReader.readInt(data, offset);
		offset += 4;

        int srcBitmapInfoSize = ByteReader.readInt(data, offset);
		offset += 4;

        int srcBitsOffset = ByteReader.readInt(data, offset);
		offset += 4;

        int srcBitsSize = ByteReader.readInt(data, offset);
		offset += 4;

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

        // All four ranges are validated before decoding, including the mask's when the mask is
        // absent.
        checkDibRange(data, recordDataOffset, srcBitmapOffset, srcBitmapInfoSize);
        checkDibRange(data, recordDataOffset, srcBitsOffset, srcBitsSize);
        checkDibRange(data, recordDataOffset, maskBitmapOffset, maskBitmapInfoSize);
        checkDibRange(data, recordDataOffset, maskBitsOffset, maskBitsSize);

		int srcImageOffset = recordDataOffset + srcBitmapOffset;
        sourceBitmap = new BmpImage2();
        sourceBitmap.readDib(data, srcImageOffset, srcBitmapInfoSize,
                recordDataOffset + srcBitsOffset, srcBitsSize);

        int maskImageOffset = recordDataOffset + maskBitmapOffset;
        // Only a strictly positive header size decodes a mask. A zero size leaves maskBitmap
        // untouched; it is not reset to null here.
        if (maskBitmapInfoSize > 0) {
            maskBitmap = new BmpImage2();
            maskBitmap.readDib(data, maskImageOffset, maskBitmapInfoSize,
                    recordDataOffset + maskBitsOffset, maskBitsSize);
        }

        // Example with an identity transform and destination (10, 20, 30, 40): the corners are
        // (10,20), (40,20) and (10,60). Float points keep any fractional results the transform
        // produces.
        destPoints = new Point2D[] { new Point2D.Float(destination.x, destination.y),
                new Point2D.Float(destination.x + destination.width, destination.y),
                new Point2D.Float(destination.x, destination.y + destination.height) };

        // Map the corners of the rectangle through the stored transform
        transform.transform(destPoints, 0, destPoints, 0, 3);
    }

    /**
     * Long arithmetic stops a large offset from wrapping past the end check; a negative offset or
     * size throws.
     */
    private static void checkDibRange(byte[] data, int recordDataOffset, int fieldOffset, int size) throws IOException {
        long start = (long) recordDataOffset + fieldOffset;
        if (fieldOffset < 0 || size < 0 || start < 0 || start + size > data.length) {
            throw new IOException("Bitmap data lies outside the record");
        }
    }

    @Override
    public int getType() {
		return 79;
	}

    @Override
    protected void render(MetafileRecorder renderer, Metafile2 img, int mode) throws ParseException2 {
        // Throws NullPointerException if read has not completed, because sourceBitmap is assigned
        // only there.
        renderer.drawImageAffine(sourceBitmap.getImage(), srcPoints, destPoints);
	}
}
