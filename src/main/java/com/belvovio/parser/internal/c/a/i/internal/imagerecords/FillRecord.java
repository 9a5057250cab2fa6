/*
 * Parses, serializes and draws a fill record whose fixed fields are followed by an optional
 * bitmap. read decodes the fixed fields in order. When the data offset is non-zero, it
 * range-checks both bitmap regions against the buffer before handing them to BmpImage2. write
 * emits the same fields in the same order and then appends the bitmap bytes, with offsets counted
 * from the record start. render either draws the bitmap through the raster operation into the
 * normalized bounds or, without a bitmap, fills bounds for a few operation codes.
 */
package com.belvovio.parser.internal.c.a.i.internal.imagerecords;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;

import com.belvovio.parser.internal.bitmap2.BmpImage2;
import com.belvovio.parser.internal.core.graphics.imaging.internal.bytes.ByteConverter2;
import com.belvovio.parser.internal.core.graphics.imaging.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.core.graphics.imaging.internal.records.GraphicsRecord;
import com.belvovio.parser.internal.core.graphics.imaging.internal.render.RenderContext;
import com.belvovio.parser.internal.c.a.i.internal.render.RenderContext2;
import com.belvovio.parser.internal.c.a.i.internal.wmf.MetafileBase;

public final class FillRecord extends GraphicsRecord {

	/**
	 * Read from the first 16 bytes and written back unchanged; render does not use it.
	 */
	Rectangle frame;
	Rectangle bounds; // bounds of image draw rectangle
	int type; // raster operation code
	Point origin; // brush origin
	AffineTransform matrix; // brush transform matrix
	Color background; // background color
	/**
	 * Kept only so write can reproduce the value that read found.
	 */
	int extra;

	BmpImage2 image;

	@Override
	public int getType() {
		return 76;
	}

	@Override
	public int getSize() {
		// The 92 fixed bytes are 16 frame, 8 bounds origin, 8 bounds size, 4 type, 8 brush origin,
		// 24 matrix, 4 color, 4 extra and 16 for the four bitmap offset and size fields.
		return 92 + (image != null ? image.getLength() : 0);
	}

	@Override
	public void read(byte[] buf, int offset, int size) throws ImageException2, IOException {
		// Bitmap offsets stored in the record count from 8 bytes before the first field, so they
		// are rebased on this local origin.
		int origin = offset - 8;
		frame = ByteConverter2.readRectangle(buf, offset);
		offset += 16;

		Point tempPt = ByteConverter2.readPoint(buf, offset);
		offset += 8;
		Dimension tempSize = ByteConverter2.readDimension(buf, offset);
		offset += 8;
		bounds = new Rectangle(tempPt, tempSize);

		type = ByteConverter2.readInt(buf, offset);
		offset += 4;

		this.origin = ByteConverter2.readPoint(buf, offset);
		offset += 8;

		matrix = ByteConverter2.readTransform(buf, offset);
		offset += 24;

		background = ByteConverter2.readColor(buf, offset);
		offset += 4;

		extra = ByteConverter2.readInt(buf, offset);
		offset += 4;

		int dataOffset = ByteConverter2.readInt(buf, offset);
		offset += 4;

		int dataSize = ByteConverter2.readInt(buf, offset);
		offset += 4;

		int dataHeaderOffset = ByteConverter2.readInt(buf, offset);
		offset += 4;

		int dataHeaderSize = ByteConverter2.readInt(buf, offset);
		offset += 4;

		int dataStart = origin + dataOffset;
		// a zero offset means the record carries no bitmap
		if (dataOffset != 0) {
			// Both ranges are checked before BmpImage2 is created, so a record pointing outside
			// the buffer fails with IOException before any bitmap decoding starts.
			checkRange(buf, dataStart, dataSize);
			checkRange(buf, origin + dataHeaderOffset, dataHeaderSize);
			image = new BmpImage2();
			image.readDib(buf, dataStart, dataSize, origin + dataHeaderOffset, dataHeaderSize);
		}
	}

	@Override
	public int write(byte[] buf, int offset) {
		ByteConverter2.writeRectangle(buf, offset, frame);
		offset += 16;

		ByteConverter2.writePoint(buf, offset, bounds.getLocation());
		offset += 8;
		ByteConverter2.writeDimension(buf, offset, bounds.getSize());
		offset += 8;

		ByteConverter2.writeInt(buf, offset, type);
		offset += 4;
		ByteConverter2.writePoint(buf, offset, this.origin);
		offset += 8;
		ByteConverter2.writeTransform(buf, offset, matrix);
		offset += 24;
		ByteConverter2.writeColor(buf, offset, background);
		offset += 4;
		ByteConverter2.writeInt(buf, offset, extra);
		offset += 4;

		// Without a bitmap the four offset and size fields are written as zeros, which read takes
		// as a record with no bitmap.
		if (image == null) {
			Arrays.fill(buf, offset, offset + 16, (byte) 0);
			offset += 16;
		} else {
			// The 100 bytes are the fixed part of the record plus the 8 leading bytes; offsets are
			// written relative to the record start.
			int dataOffset = 100;
			int dataSize = image.getDibOffset();
			int dataHeaderOffset = dataOffset + dataSize;
			int dataHeaderSize = image.getRemainingSize();
			ByteConverter2.writeInt(buf, offset, dataOffset);
			offset += 4;
			ByteConverter2.writeInt(buf, offset, dataSize);
			offset += 4;
			ByteConverter2.writeInt(buf, offset, dataHeaderOffset);
			offset += 4;
			ByteConverter2.writeInt(buf, offset, dataHeaderSize);
			offset += 4;

			// copyTo returns the offset just past the bitmap bytes, and that becomes the end
			// offset this method returns.
			offset = image.copyTo(buf, offset);
		}
		return offset;
	}

	@Override
	public void render(RenderContext rc, MetafileBase metafile, int options) throws ImageException2 {
		BufferedImage image2 = null;

		if (image != null) {
			image2 = image.getImage();
			// drawImageWithRop gets a rectangle with non-negative width and height; the bounds
			// field itself is not changed.
			Rectangle r = normalizeRect(bounds);
			rc.drawImageWithRop(type, image2, r, null);
			return;
		}

		// without a bitmap only these raster operations are drawn
		if (type == 15728673) {
			rc.fillShape(bounds);
		} else if (type == 5898313) {
			rc.fillShapeWithComposite(RenderContext2.COMPOSITE_MODE_R, bounds);
		} else if (type == 10485961) {
			rc.fillShapeWithComposite(RenderContext2.COMPOSITE_MODE_P, bounds);
		} else if (type == 11141161) {
			rc.fillShapeWithComposite(RenderContext2.COMPOSITE_MODE_Y, bounds);
		}
	}

	/**
	 * Comparing start with buf.length - length avoids overflow in start + length. For example, a
	 * 100-byte buffer with start 90 and length 20 fails because 90 > 80. A zero length passes for
	 * any start from 0 to buf.length.
	 */
	private static void checkRange(byte[] buf, int start, int length) throws IOException {
		if (start < 0 || length < 0 || start > buf.length - length) {
			throw new IOException("Bitmap data lies outside the record buffer");
		}
	}

	/**
	 * Returns r itself when both sides are non-negative, otherwise a new rectangle flipped onto
	 * positive extents over the same span; for example x 10, width -4 becomes x 6, width 4.
	 */
	private Rectangle normalizeRect(Rectangle r) {
		int h = r.height;
		int w = r.width;
		if (h < 0 || w < 0) {
			int x1 = r.x;
			int y1 = r.y;
			if (h < 0) {
				h = -h;
				y1 = y1 - h;
			}
			if (w < 0) {
				w = -w;
				x1 = x1 - w;
			}
			return new Rectangle(x1, y1, w, h);
		}
		return r;
	}

	public BmpImage2 getImage() {
		return image;
	}
}
