/*
 * Parses and serializes a pattern record that carries a main bitmap and an optional tile bitmap
 * after a block of fixed fields. read decodes the fields and rebases every bitmap offset on a
 * point 8 bytes before the first field. It then range-checks both bitmaps and decodes them with
 * BmpImage2. write emits the fields in the same order, computing offsets so the main bitmap starts
 * right after the fixed block and the tile bitmap follows it.
 */
package com.belvovio.parser.internal.c.a.i.internal.imagerecords;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

import com.belvovio.parser.internal.bitmap2.BmpImage2;
import com.belvovio.parser.internal.core.graphics.imaging.internal.bytes.ByteConverter2;
import com.belvovio.parser.internal.core.graphics.imaging.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.core.graphics.imaging.internal.records.GraphicsRecord;

public final class PatternRecord extends GraphicsRecord {

	Rectangle frame;
	Rectangle bounds; // bounds of image draw rectangle
	int type; // raster operation code
	Point origin; // brush origin
	AffineTransform matrix; // brush transform matrix
	Color background; // background color
	int extra;

	BmpImage2 image;
	/**
	 * In the byte layout, anchor, tileMode and the tile offset fields come after the main bitmap's
	 * four offset and size fields.
	 */
	Point anchor; // anchor
	int tileMode; // tile mode
	BmpImage2 tileImage;

	@Override
	public int getType() {
		return 78;
	}

	@Override
	public int getSize() {
		// The 120 fixed bytes are FillRecord's 92 plus 8 anchor, 4 tile mode and 16 tile offsets
		// and sizes.
		return 120 + (image != null ? image.getLength() : 0) + (tileImage != null ? tileImage.getLength() : 0);
	}

	@Override
	public void read(byte[] buf, int offset, int size) throws ImageException2, IOException {
		// origin is 8 bytes before the first field, and every stored bitmap offset below is
		// relative to it.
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

		anchor = ByteConverter2.readPoint(buf, offset);
		offset += 8;

		tileMode = ByteConverter2.readInt(buf, offset);
		offset += 4;

		int tileOffset = ByteConverter2.readInt(buf, offset);
		offset += 4;

		int tileSize = ByteConverter2.readInt(buf, offset);
		offset += 4;

		int tileHeaderOffset = ByteConverter2.readInt(buf, offset);
		offset += 4;

		int tileHeaderSize = ByteConverter2.readInt(buf, offset);
		offset += 4;

		// Unlike FillRecord, a zero offset does not skip decoding the main bitmap. The tile
		// bitmap is decoded only when its size is not zero.
		dataOffset += origin;
		checkRange(buf, dataOffset, dataSize);
		checkRange(buf, origin + dataHeaderOffset, dataHeaderSize);
		image = new BmpImage2();
		image.readDib(buf, dataOffset, dataSize, origin + dataHeaderOffset, dataHeaderSize);

		tileOffset += origin;
		// These checks run before the tileSize test, so even an empty tile needs an offset landing
		// within 0 to buf.length, or read throws IOException.
		checkRange(buf, tileOffset, tileSize);
		checkRange(buf, origin + tileHeaderOffset, tileHeaderSize);
		if (tileSize != 0) {
			tileImage = new BmpImage2();
			tileImage.readDib(buf, tileOffset, tileSize, origin + tileHeaderOffset, tileHeaderSize);
		}
	}

	@Override
	public int write(byte[] buf, int offset) {
		int origin = offset - 8;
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

		int dataOffset = 0;
		int dataSize = 0;
		int dataHeaderOffset = 0;
		int dataHeaderSize = 0;
		if (image != null) {
			// 128 is the 120 fixed bytes plus the 8 leading bytes, so the main bitmap starts right
			// after the last fixed field.
			dataOffset = 128;
			dataSize = image.getDibOffset();
			dataHeaderOffset = dataOffset + dataSize;
			dataHeaderSize = image.getRemainingSize();
		}

		int tileOffset = 0;
		int tileSize = 0;
		int tileHeaderOffset = 0;
		int tileHeaderSize = 0;
		if (tileImage != null) {
			// The tile starts after both parts of the main bitmap; for example, sizes of 40 and
			// 1000 put the tile at 1168. With no main bitmap both sizes are zero and the tile
			// starts at 128.
			tileOffset = 128 + dataSize + dataHeaderSize;
			tileSize = tileImage.getDibOffset();
			tileHeaderOffset = tileOffset + tileSize;
			tileHeaderSize = tileImage.getRemainingSize();
		}

		ByteConverter2.writeInt(buf, offset, dataOffset);
		offset += 4;
		ByteConverter2.writeInt(buf, offset, dataSize);
		offset += 4;
		ByteConverter2.writeInt(buf, offset, dataHeaderOffset);
		offset += 4;
		ByteConverter2.writeInt(buf, offset, dataHeaderSize);
		offset += 4;
		ByteConverter2.writePoint(buf, offset, anchor);
		offset += 8;
		ByteConverter2.writeInt(buf, offset, tileMode);
		offset += 4;
		ByteConverter2.writeInt(buf, offset, tileOffset);
		offset += 4;
		ByteConverter2.writeInt(buf, offset, tileSize);
		offset += 4;
		ByteConverter2.writeInt(buf, offset, tileHeaderOffset);
		offset += 4;
		ByteConverter2.writeInt(buf, offset, tileHeaderSize);
		offset += 4;

		// The copy order, main bitmap then tile, must match the offsets computed above.
		if (image != null) {
			offset = image.copyTo(buf, offset);
		}
		if (tileImage != null) {
			offset = tileImage.copyTo(buf, offset);
		}
		return offset;
	}

	private static void checkRange(byte[] buf, int start, int length) throws IOException {
		if (start < 0 || length < 0 || start > buf.length - length) {
			throw new IOException("Bitmap data lies outside the record buffer");
		}
	}

	public BmpImage2 getImage() {
		return image;
	}
}
