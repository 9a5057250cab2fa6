/*
 * Holds a bitmap-display record: fixed fields, a clipping rectangle split around the bitmap offset
 * fields, and one bitmap decoded through BmpImage2. read parses the fields, range-checks both
 * bitmap regions and decodes the bitmap, then may swap its image for an opaque ARGB copy. write
 * reproduces the same layout and appends the bitmap bytes. render builds once a
 * scale-and-translate transform that maps the matrix-transformed clipping rectangle onto frame. It
 * then registers an ImageCallback, draws the bitmap with that transform and restores the context
 * state.
 */
package com.belvovio.parser.internal.c.a.i.internal.imagerecords;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;

import com.belvovio.parser.internal.bitmap2.BmpImage2;
import com.belvovio.parser.internal.core.graphics.imaging.internal.bytes.ByteConverter2;
import com.belvovio.parser.internal.core.graphics.imaging.internal.callbacks.ImageCallback;
import com.belvovio.parser.internal.core.graphics.imaging.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.core.graphics.imaging.internal.records.GraphicsRecord;
import com.belvovio.parser.internal.core.graphics.imaging.internal.render.RenderContext;
import com.belvovio.parser.internal.c.a.i.internal.wmf.MetafileBase;

/**
 * This EMF record specifies that an image bitmap is to be displayed.
 */
public final class ImageRecord extends GraphicsRecord {
	// MODE flag:
	public static final int MODE_NORMAL = 0;
	public static final int MODE_ALTERNATE = 1;

	BmpImage2 image;
	Rectangle bounds; // bounds of image draw rectangle
	Rectangle frame; // specified translation rectangle
	byte reserved1;
	byte reserved2;
	byte mode; // mode flag
	/**
	 * A value of 1, together with a decoded image whose color model has no alpha, makes read
	 * substitute an opaque copy; the public constructor sets it to 1.
	 */
	byte flag;
	Rectangle clipRect; // clipping rectangle
	AffineTransform matrix; // image transform matrix
	Color background; // background color
	int extra;

	/**
	 * Computed on the first render from clipRect, matrix and frame and reused afterwards; nothing
	 * in this class clears it.
	 */
	private AffineTransform cachedTransform; // cached transform

	public ImageRecord() {

	}

	/**
	 * bounds and frame end up as the same Rectangle object, so a change made through one shows
	 * through the other.
	 */
	public ImageRecord(BmpImage2 image, Rectangle clipRect, // clipping rectangle
	        Rectangle frame, // specified translation rectangle
	        byte mode) {
		reserved1 = 0;
		reserved2 = 0;
		flag = 1;

		this.clipRect = clipRect;
		this.frame = frame;
		this.bounds = frame;
		this.mode = mode;
		this.image = image;

		matrix = new AffineTransform(); // image transform matrix
		background = Color.WHITE; // background color
	}

	@Override
	public int getType() {
		return 114;
	}

	@Override
	public int getSize() {
		// The 100 fixed bytes are 16 bounds, 16 frame, 4 single bytes, 8 clip origin, 24 matrix, 4
		// color, 4 extra, 16 bitmap offsets and sizes, and 8 clip size.
		return 100 + (image != null ? image.getLength() : 0);
	}

	@Override
	public void read(byte[] buf, int offset, int size) throws ImageException2, IOException {
		// Unlike FillRecord, the local origin is the first field itself, so 8 is taken off each
		// stored offset instead.
		int origin = offset;

		bounds = ByteConverter2.readRectangle(buf, offset);
		offset += 16;

		frame = new Rectangle(ByteConverter2.readPoint(buf, offset), ByteConverter2.readDimension(buf, offset + 8));
		offset += 16;

		reserved1 = buf[offset++];
		reserved2 = buf[offset++];
		mode = buf[offset++];
		flag = buf[offset++];

		// The clipping rectangle's location is stored here, but its size only comes after the four
		// bitmap fields, so clipRect is assembled further down.
		Point tempPt = ByteConverter2.readPoint(buf, offset);
		offset += 8;
		matrix = ByteConverter2.readTransform(buf, offset);
		offset += 24;

		background = ByteConverter2.readColor(buf, offset);
		offset += 4;

		extra = ByteConverter2.readInt(buf, offset);
		offset += 4;

		int biRelOffset = ByteConverter2.readInt(buf, offset) - 8;
		offset += 4;

		int biSize = ByteConverter2.readInt(buf, offset);
		offset += 4;

		int biDataHeaderOffset = ByteConverter2.readInt(buf, offset) - 8;
		offset += 4;

		int biDataSize = ByteConverter2.readInt(buf, offset);
		offset += 4;

		Dimension tempSize = ByteConverter2.readDimension(buf, offset);
		offset += 8;

		clipRect = new Rectangle(tempPt, tempSize);

		int biOffset = origin + biRelOffset;
		// There is no zero-offset branch here: a bitmap is always decoded, and out-of-buffer
		// ranges fail with IOException before BmpImage2 sees them.
		checkRange(buf, biOffset, biSize);
		checkRange(buf, origin + biDataHeaderOffset, biDataSize);
		image = new BmpImage2();
		image.readDib(buf, biOffset, biSize, origin + biDataHeaderOffset, biDataSize);
		// Must follow readDib, since it inspects the decoded image's color model.
		removeAlphaIfOpaque();
	}

	@Override
	public int write(byte[] buf, int offset) {
		int origin = offset - 8;
		ByteConverter2.writeRectangle(buf, offset, bounds);
		offset += 16;

		ByteConverter2.writePoint(buf, offset, frame.getLocation());
		offset += 8;
		ByteConverter2.writeDimension(buf, offset, frame.getSize());
		offset += 8;

		buf[offset++] = reserved1;
		buf[offset++] = reserved2;
		buf[offset++] = mode;
		buf[offset++] = flag;

		ByteConverter2.writePoint(buf, offset, clipRect.getLocation());
		offset += 8;

		ByteConverter2.writeTransform(buf, offset, matrix);
		offset += 24;

		ByteConverter2.writeColor(buf, offset, background);
		offset += 4;

		ByteConverter2.writeInt(buf, offset, extra);
		offset += 4;

		// Without a bitmap all four offset and size fields are written as zero. With one, the
		// pixel part starts at 108, which is the 100 fixed bytes plus 8 leading bytes.
		int offset1 = 0;
		int size1 = 0;
		int offset2 = 0;
		int size2 = 0;
		if (image != null) {
			offset1 = 108;
			size1 = image.getDibOffset();
			offset2 = offset1 + size1;
			size2 = image.getRemainingSize();
		}
		ByteConverter2.writeInt(buf, offset, offset1);
		offset += 4;
		ByteConverter2.writeInt(buf, offset, size1);
		offset += 4;
		ByteConverter2.writeInt(buf, offset, offset2);
		offset += 4;
		ByteConverter2.writeInt(buf, offset, size2);
		offset += 4;

		ByteConverter2.writeDimension(buf, offset, clipRect.getSize());
		offset += 8;

		if (image != null) {
			offset = image.copyTo(buf, offset);
		}
		return offset;
	}

	@Override
	public void render(RenderContext rc, MetafileBase metafile, int options) throws ImageException2 {
		if (cachedTransform == null) {
			Rectangle clipped = new Rectangle(clipRect);
			Shape shape = matrix.createTransformedShape(clipped);
			Rectangle r = shape.getBounds();
			// maps the transformed source rectangle onto the frame
			double scaleX = frame.getWidth() / r.width;
			double scaleY = frame.getHeight() / r.height;
			cachedTransform = new AffineTransform(scaleX, 0.0, 0.0, scaleY, //
			        frame.x - r.x * scaleX, frame.y - r.y * scaleY);
		}
		// The callback is added before the draw and the state is restored after it, so these three
		// calls keep this order.
		rc.addObject(new ImageCallback(this));
		rc.drawImage(image.getImage(), cachedTransform);
		rc.restoreState(-1);
	}

	private static void checkRange(byte[] buf, int start, int length) throws IOException {
		if (start < 0 || length < 0 || start > buf.length - length) {
			throw new IOException("Bitmap data lies outside the record buffer");
		}
	}

	private void removeAlphaIfOpaque() {
		// The image is replaced only when its color model has no alpha and flag is 1; copyImage
		// supplies an ARGB copy with every alpha byte set to 255.
		if (!image.getImage().getColorModel().hasAlpha() && (flag == 0x01)) {
			image.setImage(copyImage(image.getImage()));
		}
	}

	/**
	 * Returns true only when each packed pixel has equal alpha, red, green and blue bytes, such as
	 * 0x80808080; an empty raster returns true. The cast throws ClassCastException unless the
	 * raster is int-backed.
	 */
	private boolean isGray(BufferedImage image) {
		DataBufferInt buf = (DataBufferInt) image.getRaster().getDataBuffer();

		int data[] = buf.getData();
		for (int pixel : data) {
			int a = (pixel >> 24) & 0xff;
			int r = (pixel >> 16) & 0xff;
			int g = (pixel >> 8) & 0xff;
			int b = pixel & 0xff;

			if ((a != r) || (a != g) || (a != b)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets alpha to 255 in place for every pixel whose alpha is non-zero; fully transparent pixels
	 * keep their value.
	 */
	private void makeOpaque(BufferedImage image) {
		DataBufferInt buf = (DataBufferInt) image.getRaster().getDataBuffer();

		int data[] = buf.getData();
		for (int i = 0; i < data.length; ++i) {
			int pixel = data[i];
			int a = (pixel >> 24) & 0xff;
			if (a > 0) {
				data[i] |= 0xff000000;
			}
		}
	}

	private BufferedImage copyImage(BufferedImage image) {
		BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		DataBufferInt copybuf = (DataBufferInt) copy.getRaster().getDataBuffer();
		DataBufferInt orgbuf = (DataBufferInt) image.getRaster().getDataBuffer();

		int[] copydata = copybuf.getData();
		int[] orgdata = orgbuf.getData();
		// This copy assumes the source raster is also backed by a DataBufferInt with one packed
		// int per pixel, or the cast above throws ClassCastException. Each pixel is made opaque.
		for (int i = 0; i < orgdata.length; ++i) {
			copydata[i] = orgdata[i] | 0xff000000;
		}
		return copy;
	}

	public byte getMode() {
		return mode;
	}

	public byte getFlag() {
		return flag ;
	}

	public BmpImage2 getImage() {
		return image;
	}
}
