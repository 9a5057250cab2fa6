/*
 * Parses a bitmap block-transfer record from a byte array and replays it through a
 * MetafileRecorder. read walks fixed-size fields in order and builds the destination rectangle
 * from a point and a size. It decodes the embedded bitmap only when its offset field is nonzero,
 * and only after both bitmap ranges pass checks against the array. render then either draws that
 * bitmap into a normalized destination or, with no bitmap, picks a fill by the raster-operation
 * value. read must run before render because render uses only the fields read sets.
 */
package com.belvovio.parser.internal.emf.records2;

import com.belvovio.parser.internal.c.a.s.internal.brush.BmpImage2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.records.TableRecord;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

public final class BitBltRecord
    extends TableRecord {
    Rectangle bounds;
    Point srcPoint;
    Rectangle destRect;
    int rasterOp;
    int bmiSrcUsage;
    AffineTransform transform;
    Color bkColor;
    BmpImage2 bitmap;

    @Override
    public void read(byte[] data, int offset, int recordLength) throws ParseException2, IOException {
        // Bitmap offsets stored in the record count from 8 bytes before the given offset, so they
        // are added to this base rather than to offset.
        int recordDataOffset = offset - 8;

        bounds = ByteReader.readRectangle(data, offset);
        offset += 16;

        Point p1 = ByteReader.readPoint(data, offset);
        offset += 8;

        Dimension size = ByteReader.readDimension(data, offset);
        offset += 8;

        destRect = new Rectangle(p1, size);
        rasterOp = ByteReader.readInt(data, offset);
        offset += 4;

        srcPoint = ByteReader.readPoint(data, offset);
        offset += 8;

        transform = ByteReader.readAffineTransform(data, offset);
        offset += 24;

        bkColor = ByteReader.readColor(data, offset);
        offset += 4;

        bmiSrcUsage = ByteReader.readInt(data, offset);
        offset += 4;

        int bmpOffset = ByteReader.readInt(data, offset);
        offset += 4;

        int bmpInfoSize = ByteReader.readInt(data, offset);
        offset += 4;

        int bmpBitsOffset = ByteReader.readInt(data, offset);
        offset += 4;

        int bmpBitsSize = ByteReader.readInt(data, offset);
        offset += 4;

        int bitmapOffset = recordDataOffset + bmpOffset;
        // A zero offset means the record carries no bitmap. bitmap then stays null, neither range
        // is checked, and render falls back to the fill branches.
        if (bmpOffset != 0) {
            checkDibRange(data, recordDataOffset, bmpOffset, bmpInfoSize);
            checkDibRange(data, recordDataOffset, bmpBitsOffset, bmpBitsSize);
            bitmap = new BmpImage2();
            bitmap.readDib(data, bitmapOffset, bmpInfoSize, recordDataOffset + bmpBitsOffset, bmpBitsSize);
        }

    }

    /**
     * Throws if a range starts before the array or ends past it. The sum is done in long so a
     * large offset cannot wrap to a negative int and pass. Example: base 100, field offset 40 and
     * size 60 on a 180-byte array end at 200, so it throws. A size of 0 passes as long as the
     * start lies within the array.
     */
    private static void checkDibRange(byte[] data, int recordDataOffset, int fieldOffset, int size) throws IOException {
        long start = (long) recordDataOffset + fieldOffset;
        if (fieldOffset < 0 || size < 0 || start < 0 || start + size > data.length) {
            throw new IOException("Bitmap data lies outside the record");
        }
    }

    @Override
    public int getType() {
		return 76;
	}

    @Override
    public void render(MetafileRecorder renderer, Metafile2 img, int mode) throws ParseException2 {
        Object renderingHints = null;

        if (bitmap != null) {
            BufferedImage rgbImage = bitmap.getImage();
            // Only the bitmap path normalizes, so drawRaster always receives a non-negative width
            // and height here.
            Rectangle destRect = normalize(this.destRect);
            renderer.drawRaster(rasterOp, rgbImage, destRect, null);
        } else if (rasterOp == 15728673) {
            renderer.fillRect(destRect);
        } else if (rasterOp == 5898313) {
            renderer.fillWithComposite(GraphicsRenderer.MASK_COMPOSITE, destRect);
        } else if (rasterOp == 10485961) {
            renderer.fillWithComposite(GraphicsRenderer.LIGHTEN_COMPOSITE, destRect);
        } else if (rasterOp == 11141161) {
            renderer.fillWithComposite(GraphicsRenderer.BLEND_COMPOSITE, destRect);
		}
	}

	// Turns negative width or height into a positive extent with a shifted origin
	private Rectangle normalize(Rectangle r) {
		// Example: x=10 and width=-4 give x=6 and width=4, which covers the same span from the
		// other side. Height is handled the same way on y.
		int height = r.height;
		int width = r.width;
		if (height < 0 || width < 0) {
            int x = r.x;
            int y = r.y;
			if (height < 0) {
				height = -height;
				y -= height;
			}
			if (width < 0) {
				width = -width;
				x -= width;
			}
			return new Rectangle(x, y, width, height);
		}
		// When both extents are already non-negative, the same instance is returned rather than a
		// new one.
		return r;
	}
}
