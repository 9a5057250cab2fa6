/*
 * Represents a region as an array of integer rectangles with a cached bounding box, usable as a
 * java.awt Shape. It reads and writes two binary layouts. In the first, a 32-byte int header is
 * followed by 16-byte rectangles (readRegion, writeRegion, getDataSize). In the band layout,
 * rectangles that share a top edge form one band of 16-bit left/right pairs (readWmfRegion,
 * writeWmfRegion, getWmfSize). The normalized field marks rectangles that form such ordered bands,
 * and the band size and write methods act only when getNormalized confirms it.
 */
package com.belvovio.parser.internal.c.a.b.internal.graphics;

import com.belvovio.parser.internal.metafile.awt.render.internal.binary.ByteConverter2;
import com.belvovio.parser.internal.metafile.awt.render.internal.errors.DataFormatException2;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class RectRegion implements Shape, Cloneable {

	public RectRegion() {
	}

	public RectRegion(Rectangle rr) {
		bounds = rr;
		rectangles = new Rectangle[] { rr };
		normalized = this;
	}

	/**
	 * rr must have at least one element; bounds is the union of all rectangles, starting from a
	 * copy of the first, and the array itself is kept by reference.
	 */
	public RectRegion(Rectangle[] rr) {
		bounds = (Rectangle) rr[0].clone();
		rectangles = rr;
		for (int i = 1; i < rr.length; i++)
			bounds = bounds.union(rr[i]);
		normalized = this;
	}

	/**
	 * The header holds size, an ignored int, the rectangle count, a skipped int and a 16-byte
	 * bounds rectangle. When size is positive the rectangles start size bytes after off; otherwise
	 * they start right after the 32-byte header. Three rectangles with size 32 give 32 + 16 * 3 =
	 * 80 bytes consumed.
	 */
	public int readRegion(byte[] buffer, int off) {
		int nOff = off;
		int size = ByteConverter2.readInt(buffer, off);
		off += 4;
		ByteConverter2.readInt(buffer, off);
		off += 4;
		int count = ByteConverter2.readInt(buffer, off);
		off += 4;
		off += 4;
		bounds = ByteConverter2.readRect(buffer, off);
		off += 16;
		if (size > 0)
			off = nOff + size;
		rectangles = new Rectangle[count];
		for (int i = 0; i < count; i++, off += 16)
			rectangles[i] = ByteConverter2.readRect(buffer, off);
		return off - nOff;
	}

	/**
	 * Skips 8 bytes, then reads the total byte size, the band count, a third short and a 16-bit
	 * bounds rectangle. It walks the bands twice. The first pass checks that each band count is
	 * even, matches its trailing copy and that all bands fit within size, and it sums count / 2
	 * rectangles. The second pass builds them.
	 */
	public int readWmfRegion(byte[] buffer, int off) throws DataFormatException2 {
		int nOff = off;
		off += 8;
		int size = ByteConverter2.readUShort(buffer, off);
		off += 2;
		int bandCount = ByteConverter2.readUShort(buffer, off);
		off += 2;
		int maxBandSize = ByteConverter2.readUShort(buffer, off) / 2;
		off += 2;
		bounds = ByteConverter2.readShortRect(buffer, off);
		off += 8;
		int rectCount = 0;
		int tOff = off;
		for (int j = 0; j < bandCount; j++) {
			int bandSize = ByteConverter2.readUShort(buffer, tOff);
			tOff += 2;
			if ((bandSize & 1) == 1)
				throw new DataFormatException2("Error reading WMF region");
			rectCount += bandSize / 2;
			// Skips top and bottom (4 bytes) plus bandSize 16-bit values; a band with count 4
			// spans 2 + 4 + 8 + 2 = 16 bytes and yields 2 rectangles.
			tOff += 4 + bandSize + bandSize;
			if (bandSize != ByteConverter2.readUShort(buffer, tOff))
				throw new DataFormatException2("Error reading WMF region");
			tOff += 2;
		}
		if ((tOff - nOff) > size)
			throw new DataFormatException2("Error reading WMF region");
		rectangles = new Rectangle[rectCount];
		for (int j = 0, k = 0; j < bandCount; j++) {
			int bandSize = ByteConverter2.readUShort(buffer, off);
			off += 2;
			int pointCount = bandSize / 2;
			short top = ByteConverter2.readShort(buffer, off);
			off += 2;
			short bottom = ByteConverter2.readShort(buffer, off);
			off += 2;
			int scanCount = pointCount;
			for (int i = 0; i < scanCount; i++) {
				short left = ByteConverter2.readShort(buffer, off);
				off += 2;
				short right = ByteConverter2.readShort(buffer, off);
				off += 2;
				rectangles[k++] = new Rectangle(left, top, right - left,
						bottom - top);
			}
			off += 2;
		}
		normalized = this;
		// Reports at least the declared size as consumed, even when the bands end earlier.
		return Math.max(off - nOff, size);
	}

	public int getDataSize() {
		return 32 + 16 * (rectangles != null ? rectangles.length : 0);
	}

	/**
	 * Counts bands as runs of equal y: two rectangles at y 0 and one at y 10 give 2 bands and 22 +
	 * 12 + 16 = 50 bytes, matching what writeWmfRegion emits.
	 */
	public int getWmfSize() {
		if (getNormalized() == null)
			return 0;
		int bandCount = 0;
		for (int i = 0; i < rectangles.length; bandCount++) {
			Rectangle r = rectangles[i++];
			while (i < rectangles.length && r.y == rectangles[i].y)
				i++;
		}
		return 22 + rectangles.length * 4 + bandCount * 8;
	}

	/**
	 * Leaves normalized null if the first rectangle is empty, or if a rectangle in the same band
	 * differs in height, starts left of the previous right edge or is empty, or if a later band
	 * starts above the previous one. An empty array counts as normalized.
	 */
	private void checkNormalized() {
		if (normalized == null) {
			if (rectangles.length > 0) {
				Rectangle r0 = rectangles[0];
				if (r0.width <= 0 || r0.height <= 0)
					return;
				for (int i = 1; i < rectangles.length; i++) {
					Rectangle r = rectangles[i];
					if (r.y == r0.y) {
						if (r.height != r0.height || r.x < r0.x + r0.width || r.width <= 0 || r.height <= 0)
							return;
					} else if ((r.y < r0.y) || r.width <= 0 || r.height <= 0)
						return;
					r0 = r;
				}
			}
			normalized = this;
		}
	}

	private RectRegion getNormalized() {
		if (rectangles != null)
			checkNormalized();
		return normalized;
	}

	/**
	 * Returns the end offset, not the byte count that readRegion returns.
	 */
	public int writeRegion(byte[] buffer, int off) {
		int nOff = off;
		ByteConverter2.writeInt(buffer, off, 32);
		off += 4;
		ByteConverter2.writeInt(buffer, off, 1);
		off += 4;
		ByteConverter2.writeInt(buffer, off, rectangles.length);
		off += 4;
		ByteConverter2.writeInt(buffer, off, rectangles.length * 16);
		off += 4;
		ByteConverter2.writeRect(buffer, off, bounds);
		off += 16;
		for (int i = 0; i < rectangles.length; off += 16)
			ByteConverter2.writeRect(buffer, off, rectangles[i++]);
		return off;
	}

	/**
	 * Leaves three header shorts at bStart to be filled after the loop with the total byte length,
	 * the band count and twice the largest band's rectangle count. Each band takes its top and
	 * height from its first rectangle. Returns off unchanged when the region is not normalized.
	 */
	public int writeWmfRegion(byte[] buffer, int off) {
		RectRegion region = getNormalized();
		if (region == null)
			return off;
		int nOff = off;
		ByteConverter2.writeShort(buffer, off, (short) 0);
		off += 2;
		ByteConverter2.writeShort(buffer, off, (short) 6);
		off += 2;
		ByteConverter2.writeInt(buffer, off, region.rectangles.length);
		off += 4;
		int bStart = off;
		off += 6;
		ByteConverter2.writeShortRect(buffer, off, region.bounds);
		off += 8;
		int bCount = 0;
		int maxScanCount = 0;
		for (int i = 0; i < rectangles.length;) {
			int n = i + 1;
			Rectangle r = rectangles[i];
			while (n < rectangles.length && r.y == rectangles[n].y)
				n++;
			if (maxScanCount < (n - i))
				maxScanCount = n - i;
			bCount++;
			ByteConverter2.writeShort(buffer, off, (short) ((n - i) * 2));
			off += 2;
			ByteConverter2.writeShort(buffer, off, (short) r.y);
			off += 2;
			ByteConverter2.writeShort(buffer, off, (short) (r.y + r.height));
			off += 2;
			for (int j = i; j < n; j++) {
				ByteConverter2.writeShort(buffer, off, (short) rectangles[j].x);
				off += 2;
				ByteConverter2.writeShort(buffer, off, (short) (rectangles[j].x + rectangles[j].width));
				off += 2;
			}
			ByteConverter2.writeShort(buffer, off, (short) ((n - i) * 2));
			i = n;
			off += 2;
		}
		ByteConverter2.writeShort(buffer, bStart, (short) (off - nOff));
		ByteConverter2.writeShort(buffer, bStart + 2, (short) bCount);
		ByteConverter2.writeShort(buffer, bStart + 4, (short) (maxScanCount * 2));
		return off;
	}

	public Rectangle bounds;

	public Rectangle[] rectangles;

	public RectRegion normalized = null;

	public Rectangle getBounds() {
		return (Rectangle) bounds.clone();
	}

	public Rectangle2D getBounds2D() {
		return (Rectangle) bounds.clone();
	}

	public boolean contains(double x, double y) {
		if (!bounds.contains(x, y))
			return false;
		for (int i = 0; i < rectangles.length; i++) {
			if (rectangles[i].contains(x, y))
				return true;
		}
		return false;
	}

	public boolean contains(Point2D p) {
		return contains(p.getX(), p.getY());
	}

	public boolean intersects(double x, double y, double w, double h) {
		if (!bounds.intersects(x, y, w, h))
			return false;
		for (int i = 0; i < rectangles.length; i++) {
			if (rectangles[i].intersects(x, y, w, h))
				return true;
		}
		return false;
	}

	public boolean intersects(Rectangle2D r) {
		return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	public boolean contains(double x, double y, double w, double h) {
		return false;
	}

	public boolean contains(Rectangle2D r) {
		return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	public PathIterator getPathIterator(AffineTransform at) {
		return new RectRegionPathIterator(this, at);
	}

	/**
	 * The flatness argument is ignored; rectangles have only straight segments.
	 */
	public PathIterator getPathIterator(AffineTransform at, double arg1) {
		return new RectRegionPathIterator(this, at);
	}

	@Override
	public Object clone() {
		RectRegion res = null;
		try {
			res = (RectRegion) super.clone();
			// Copies bounds and every rectangle instead of sharing the objects left by
			// super.clone.
			res.bounds = (Rectangle) bounds.clone();
			res.rectangles = new Rectangle[res.rectangles.length];
			for (int i = 0; i < res.rectangles.length; i++)
				res.rectangles[i] = (Rectangle) rectangles[i].clone();
		} catch (CloneNotSupportedException ex) {
		}
		return res;
	}
}
