/*
 * Parses a record that copies device-independent bitmap bits to a point, then replays it as a
 * raster draw. read takes the destination point, the source rectangle, the bitmap offset/size
 * pairs and three scan and usage ints, checks both bitmap ranges, and decodes the bitmap. render
 * draws the image at destPoint with the source rectangle's size, using the fixed SRCCOPY_ROP3
 * value instead of a stored raster operation.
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
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class SetDIBitsToDeviceRecord
    extends TableRecord {
    Rectangle bounds;
    Point destPoint;
    Rectangle srcRect;
    AffineTransform transform;
    int startScan;
    int scanCount;
    int usage;
    BmpImage2 bitmap;

    @Override
    public void read(byte[] data, int offset, int recordLength) throws ParseException2, IOException {
        // Stored bitmap offsets count from 8 bytes before offset, so they are added to this base.
        int recordDataOffset = offset - 8;

        bounds = ByteReader.readRectangle(data, offset);
        offset += 16;

        destPoint = ByteReader.readPoint(data, offset);
        offset += 8;

        Point srcPoint = ByteReader.readPoint(data, offset);
        offset += 8;

        Dimension srcSize = ByteReader.readDimension(data, offset);
        offset += 8;

        srcRect = new Rectangle(srcPoint, srcSize);

        // This record's layout stores no transform, so an identity transform is created instead,
        // and the field order goes straight from the source size to the bitmap offsets.
        transform = new AffineTransform();

        int bmpInfoOffset = ByteReader.readInt(data, offset);
        offset += 4;

        int bmpInfoSize = ByteReader.readInt(data, offset);
        offset += 4;

        int bmpBitsOffset = ByteReader.readInt(data, offset);
        offset += 4;

        int bmpBitsSize = ByteReader.readInt(data, offset);
        offset += 4;

        // These three ints follow the bitmap fields, at 56, 60 and 64 bytes past the starting
        // offset.
        startScan = ByteReader.readInt(data, offset);
        offset += 4;

        scanCount = ByteReader.readInt(data, offset);
        offset += 4;

        usage = ByteReader.readInt(data, offset);
        offset += 4;

        // Both ranges are checked before decoding, and unlike the plain block-transfer record, a
        // zero offset gets no special case.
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
		return 80;
	}

    @Override
    protected void render(MetafileRecorder renderer, Metafile2 img, int mode) throws ParseException2 {
        final int SRCCOPY_ROP3 = 0x00CC0020;
        // Only the source rectangle's size is used; its x and y are not passed on. Example:
        // destPoint (5,5) with a 100x50 source gives destination (5,5,100,50).
        renderer.drawRaster(SRCCOPY_ROP3, bitmap.getImage(), new Rectangle(destPoint, srcRect.getSize()), null);
	}
}
