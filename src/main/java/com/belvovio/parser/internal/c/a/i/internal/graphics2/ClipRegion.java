package com.belvovio.parser.internal.c.a.i.internal.graphics2;

import com.belvovio.parser.internal.imaging.core.metafile.internal.exceptions.ImageException2;
import com.belvovio.parser.internal.imaging.core.metafile.internal.util.ByteConverter2;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A Shape built from rectangles plus their union in bounds. normalized points to this object once
 * the rectangles are known to be in scan order; it stays null while unchecked or when the order
 * check fails.
 */
public final class ClipRegion implements Shape, Cloneable {
	public java.awt.Rectangle bounds;
	public java.awt.Rectangle[] rectangles;
	public ClipRegion normalized = null;

	public ClipRegion() {
	}

	/**
	 * The given rectangle becomes both the bounds and the only entry, with no copy, and is marked
	 * normalized without any order check.
	 */
	public ClipRegion(Rectangle clipRect) {
		this.bounds = clipRect;
		this.rectangles = new Rectangle[] { this.bounds };
		this.normalized = this;
	}

	/**
	 * Needs at least one rectangle. Bounds starts from a clone so it never aliases element 0; the
	 * array is kept as given and marked normalized without checking its order.
	 */
	public ClipRegion(Rectangle[] clipRectangles) {
		this.bounds = (Rectangle) clipRectangles[0].clone();
		this.rectangles = clipRectangles;
		for (int i = 1; i < clipRectangles.length; i++) {
			this.bounds = this.bounds.union(clipRectangles[i]);
		}
		this.normalized = this;
	}

	/* 
	 * Reads ClipRegion from stream
	 */
	public int readFrom(byte[] pbData, int offset) {
		int startOffset = offset;

		int size = ByteConverter2.readInt(pbData, offset);
		offset += 4;

		// version, ignored
		ByteConverter2.readInt(pbData, offset);
		offset += 4;
		int rectangleCount = ByteConverter2.readInt(pbData, offset);
		offset += 4;
		// size of the rectangle data, ignored
		offset += 4;
		this.bounds = ByteConverter2.readRectangle(pbData, offset);
		offset += 4 * 4;

		// size is the header length. When it is positive, the rectangles start at startOffset +
		// size, so a longer header is skipped; zero or negative leaves the offset just after the
		// bounds.
		if (size > 0) {
			offset = startOffset + size;
		}
		this.rectangles = new Rectangle[rectangleCount];
		for (int i = 0; i < rectangleCount; ++i) {
			this.rectangles[i] = ByteConverter2.readRectangle(pbData, offset);
			offset += 4 * 4;
		}

		// Returns bytes consumed, not the end offset.
		return offset - startOffset;
	}

	/* 
	 * Reads ClipRegion from WMF region data
	 */
	public int readWmfRegion(byte[] pbData, int offset) throws ImageException2 {
		int startOffset = offset;

		// skip the two header words and the rectangle count
		offset += 4 * 2;

		// region data size
		int recordSize = ByteConverter2.readWord(pbData, offset);
		offset += 2;

		// number of scans in the region
		int regionCount = ByteConverter2.readWord(pbData, offset);
		offset += 2;

		// most rectangles in one scan
		// when the data is read reading loop checks bounds, so maxScanRectCount is not needed here
		int maxScanRectCount = ByteConverter2.readWord(pbData, offset) / 2;
		offset += 2;

		// region bounding box
		this.bounds = ByteConverter2.readShortRectangle(pbData, offset);
		offset += 4 * 2;

		int expectedRectCount = 0;

		// The first pass only walks the scans with pos to count rectangles and check each scan's
		// length, so the array below is sized before any coordinate is read.
		int pos = offset;
		for (int i = 0; i < regionCount; ++i) {
			// number of x coordinates in this scan
			int scanLength = ByteConverter2.readWord(pbData, pos);
			pos += 2;

			// coordinates go in left/right pairs
			if ((scanLength & 1) == 1)
				throw new ImageException2("Error reading WMF region");

			expectedRectCount += scanLength / 2;

			// skip top, bottom and the 16-bit coordinates of this scan
			pos += 4 + scanLength + scanLength;
			// the scan length is repeated after the coordinates
			if (scanLength != ByteConverter2.readWord(pbData, pos))
				throw new ImageException2("Error reading WMF region");

			pos += 2;
		}

		// the scans must fit in the region data
		if (pos - startOffset > recordSize)
			throw new ImageException2("Error reading WMF region");

		// Sized from the validated scan lengths, so the second pass cannot index past the end.
		this.rectangles = new Rectangle[expectedRectCount];
		int rectCount = 0;

		for (int i = 0; i < regionCount; ++i) {
			// number of rectangles in this scan
			int scanLenBy2 = ByteConverter2.readWord(pbData, offset) / 2;
			offset += 2;

			int top = ByteConverter2.readShort(pbData, offset);
			offset += 2;
			int bottom = ByteConverter2.readShort(pbData, offset);
			offset += 2;

			// scan is the bunch of rectangles with the same top and bottom coordinates and different left & right coords -- like scan string
			for (int j = 0; j < scanLenBy2; ++j) {
				int left = ByteConverter2.readShort(pbData, offset);
				offset += 2;
				int right = ByteConverter2.readShort(pbData, offset);
				offset += 2;

				// add rect to rect set
				this.rectangles[rectCount++] = new Rectangle(left, top, right - left, bottom - top);
			}

			// skip scan length duplicate
			offset += 2;
		}

		this.normalized = this;

		// The scans were checked to end within recordSize, so this always returns recordSize and
		// also consumes any padding after the last scan.
		return Math.max(offset - startOffset, recordSize);
	}

	/**
	 * 16-byte header, 16-byte bounds, then 16 bytes per rectangle, matching writeTo; 3 rectangles
	 * give 80.
	 */
	public int getSize() {
		return 4 * 4 + 4 * 4 + (this.rectangles != null ? this.rectangles.length : 0) * 4 * 4;
	}

	/* 
	 * Gets size required for writing this ClipRegion as WMF region data
	 */
	public int getWmfSize() {
		// 22 fixed bytes, 4 per rectangle (left and right words) and 8 per scan (length, top,
		// bottom, repeated length). Two scans of 1 and 2 rectangles give 22 + 12 + 16 = 50.
		// Returns 0 when the rectangles are not in scan order, as writeWmfRegion then writes
		// nothing.
		ClipRegion region = this.getNormalized();

		if (region == null)
			return 0;

		int scanCount = 0;
		int i = 0;
		// A scan is a run of consecutive rectangles with equal y. This grouping relies on the
		// normalized order.
		while (i < this.rectangles.length) {
			Rectangle ri = this.rectangles[i];
			
			i++;
			while (i < this.rectangles.length && ri.y == this.rectangles[i].y) {
				i++;
			}

			scanCount++;
		}

		return 22 + this.rectangles.length * 4 + scanCount * (2 + 4 + 2);
	}

	/**
	 * Accepts only positive sizes, non-decreasing y, and, within one y, equal heights with each
	 * rectangle starting at or after the previous right edge. An empty array passes. On failure
	 * normalized stays null, so the check repeats on the next call.
	 */
	private void normalize() {
		if (this.normalized == null) {
			if (this.rectangles.length > 0) {
				Rectangle ri = this.rectangles[0];
				if (ri.width <= 0 || ri.height <= 0)
					return;

				for (int i = 1; i < this.rectangles.length; i++) {
					Rectangle rj = this.rectangles[i];
					if (rj.y == ri.y) {
						// same scan Y. check X coordinate
						if (rj.height != ri.height || rj.x < ri.x + ri.width || rj.width <= 0 || rj.height <= 0) {
							return;
						}
					} else if (rj.y < ri.y || rj.width <= 0 || rj.height <= 0) {
						return;
					}

					ri = rj;
				}
			}

			this.normalized = this;
		}
	}

	private ClipRegion getNormalized() {
		if (this.rectangles != null)
			this.normalize();
		return this.normalized;
	}

	/* 
	 * Writes ClipRegion to stream
	 */
	public int writeTo(byte[] pbData, int offset) {
		// The header size 32 covers the four ints and the bounds, so readFrom lands right after
		// the bounds.
		ByteConverter2.writeInt(pbData, offset, 4 * 4 + 4 * 4); // header size
		offset += 4;
		ByteConverter2.writeInt(pbData, offset, 1); // version
		offset += 4;
		ByteConverter2.writeInt(pbData, offset, this.rectangles.length);
		offset += 4;
		ByteConverter2.writeInt(pbData, offset, this.rectangles.length * 4 * 4);
		offset += 4;
		ByteConverter2.writeRectangle(pbData, offset, this.bounds);
		offset += 4 * 4;
		for (int i = 0; i < this.rectangles.length; ++i) {
			ByteConverter2.writeRectangle(pbData, offset, this.rectangles[i]);
			offset += 4 * 4;
		}

		// Returns the end offset, unlike readFrom, which returns a length.
		return offset;
	}

	/* 
	 * Writes ClipRegion to stream as WMF region data
	 */
	public int writeWmfRegion(byte[] pbData, int pos) {
		// When the rectangles are not in scan order, nothing is written and pos comes back
		// unchanged.
		ClipRegion region = this.getNormalized();

		if (region == null)
			return pos;

		int startOffset = pos;

		// Write some required WMF-specific stuff
		ByteConverter2.writeShort(pbData, pos, (short) 0x0000);
		pos += 2;
		ByteConverter2.writeShort(pbData, pos, (short) 0x0006);
		pos += 2;
		ByteConverter2.writeInt(pbData, pos, region.rectangles.length);
		pos += 4;

		// size, scan count and largest scan are filled in after the scans
		int scanCountPos = pos;

		int scanCount = 0;
		int maxScanLen = 0;

		pos += 3 * 2;

		ByteConverter2.writeShortRectangle(pbData, pos, region.bounds);
		pos += 2 * 4;

		int i = 0;
		while (i < this.rectangles.length) {
			// start new scan block
			int top = i;
			Rectangle ri = this.rectangles[i];

			i++;
			while (i < this.rectangles.length && ri.y == this.rectangles[i].y) {
				i++;
			}

			// i = index after the last rectangle of the scan
			if (maxScanLen < i - top) {
				maxScanLen = i - top;
			}
			scanCount++;
			ByteConverter2.writeShort(pbData, pos, (short) ((i - top) * 2)); // scan length in coordinates
			pos += 2;
			ByteConverter2.writeShort(pbData, pos, (short) ri.y); // top coordinate
			pos += 2;
			ByteConverter2.writeShort(pbData, pos, (short) (ri.y + ri.height)); // bottom coordinate
			pos += 2;
			for (int j = top; j < i; ++j) {
				ByteConverter2.writeShort(pbData, pos, (short) this.rectangles[j].x);
				pos += 2;
				ByteConverter2.writeShort(pbData, pos, (short) (this.rectangles[j].x + this.rectangles[j].width));
				pos += 2;
			}
			ByteConverter2.writeShort(pbData, pos, (short) ((i - top) * 2)); // scan length in coordinates again
			pos += 2;
		}

		// The size counts from startOffset, so it includes the header words.
		ByteConverter2.writeShort(pbData, scanCountPos, (short) (pos - startOffset));
		ByteConverter2.writeShort(pbData, scanCountPos + 2, (short) (scanCount));
		ByteConverter2.writeShort(pbData, scanCountPos + 4, (short) (maxScanLen * 2));

		return pos;
	}

	@Override
	public Rectangle getBounds() {
		return (Rectangle) bounds.clone();
	}

	@Override
	public Rectangle2D getBounds2D() {
		return (Rectangle) bounds.clone();
	}

	@Override
	public boolean contains(double x, double y) {
		// The bounding box rejects most points before the per-rectangle loop.
		if (!this.bounds.contains(x, y)) {
			return false;
		}

		for (int i = 0; i < this.rectangles.length; ++i) {
			if (this.rectangles[i].contains(x, y)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean contains(Point2D p) {
		return contains(p.getX(), p.getY());
	}

	@Override
	public boolean intersects(double x, double y, double w, double h) {
		if (!this.bounds.intersects(x, y, w, h)) {
			return false;
		}

		for (int i = 0; i < this.rectangles.length; ++i) {
			if (this.rectangles[i].intersects(x, y, w, h)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	@Override
	public boolean contains(double x, double y, double w, double h) {
		return false;
	}

	@Override
	public boolean contains(Rectangle2D r) {
		return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at) {
		return new MarkerHandler(this, at);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		// Flatness is ignored; the outline is made only of straight edges.
		return new MarkerHandler(this, at);
	}

	@Override
	public Object clone() {
		ClipRegion clipRegion = null;
		try {
			clipRegion = (ClipRegion) super.clone();
			// Bounds and each rectangle are cloned, so changing the copy leaves this region
			// untouched.
			clipRegion.bounds = (Rectangle) this.bounds.clone();
			clipRegion.rectangles = new Rectangle[clipRegion.rectangles.length];
			for (int i = 0; i < clipRegion.rectangles.length; ++i) {
				clipRegion.rectangles[i] = (Rectangle) this.rectangles[i].clone();
			}
		} catch (CloneNotSupportedException e) {
		}

		return clipRegion;
	}
}
