/*
 * Holds a clip region as a list of rectangles plus their bounding box, converts it to and from the
 * EMF and WMF region byte layouts, and answers java.awt.Shape hit tests against it. The read
 * methods fill rects and bounds from a buffer. The WMF size and write paths first call
 * getCanonical, which checks once that the rectangles are sorted into swaths (runs with equal y
 * and height, with increasing x) and caches the result in canonical. A region that fails that
 * check gives a WMF size of zero and writes nothing.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;

public final class ClipRegion implements Shape, Cloneable {
    /**
     * Rectangles making up the region; the WMF code groups consecutive entries with the same y
     * into one swath, so their order matters.
     */
    public Rectangle[] rects;
    /**
     * Either null (not yet checked, or checked and rejected) or this object once the rectangle
     * order is accepted; validate() only runs while it is null, so the result is cached and later
     * edits to rects are not rechecked.
     */
    public ClipRegion canonical = null;
    /**
     * Bounding box of the region; the read paths take it from the header rather than computing it
     * from rects.
     */
    public Rectangle bounds;

    public ClipRegion() {
    }

    /**
     * Parses an EMF region at offset: a 32-byte header (header size, an ignored int, rectangle
     * count, an ignored int, bounds) followed by 16-byte rectangles. Returns the bytes consumed;
     * for example, header size 32 and 3 rectangles give 32 + 48 = 80. canonical is left as it is,
     * so a region read here is checked on its first WMF use.
     */
    public int readEmfRegion(byte[] buffer, int offset) {
        int offs = offset;
        int regionDataSize = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.readInt(buffer, offs); offs += 4;
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.readInt(buffer, offs); offs += 4;
        int numRects = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.readInt(buffer, offs); offs += 4;
        offs += 4;
        this.bounds = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.readRectangle(buffer, offs); offs += 16;

        // A positive header size moves the start of the rectangle data to offset plus that size;
        // zero or a negative value keeps the position right after the 32 bytes just read.
        if (regionDataSize > 0) {
            offs = offset + regionDataSize;
        }

        // Rejects negative counts and positions outside the buffer; the division form checks that
        // numRects * 16 bytes remain without overflowing int.
        if (numRects < 0 || offs < 0 || offs > buffer.length || numRects > (buffer.length - offs) / 16) {
            throw new IllegalArgumentException("Error reading EMF region");
        }

        this.rects = new Rectangle[numRects];
        for (int n = 0; n < numRects; n++) {
            this.rects[n] = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.readRectangle(buffer, offs);
            offs += 16;
        }

        return offs - offset;
    }

    /**
     * Parses a WMF region: 8 skipped bytes, total size, swath count, maximum scans and bounds as
     * four shorts (22 bytes), then the swaths. Each swath holds a coordinate count (two per
     * rectangle), top, bottom, the left/right pairs and the count again. A first pass only checks
     * and counts, so the array size is known before a second pass builds the rectangles.
     */
    public int readWmfRegion(byte[] buffer, int offset) throws com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.FormatException2 {
        int offs = offset;
        offs += 8;   // dummy data
        int regionDataSize = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.readUnsignedShort(buffer, offs); offs += 2;
        int scanCount = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.readUnsignedShort(buffer, offs); offs += 2;
        int scanMax = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.readUnsignedShort(buffer, offs) / 2; offs += 2;  // each rectangle has a corresponding pair of scan lines
        this.bounds = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.readRectangleShort(buffer, offs); offs += 8;

        int numRects = 0;
        int blockOffs = offs;

        for (int block = 0; block < scanCount; block++) {
            // Scan list block starts here
            int thisBlockSize = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.readUnsignedShort(buffer, blockOffs); blockOffs += 2;
            // An odd coordinate count cannot form left/right pairs.
            if ((thisBlockSize & 1) == 1) {
                throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.FormatException2("Error reading WMF region");
            }

            int scans = thisBlockSize / 2;
            numRects += scans;

            blockOffs += 2;  // skip over top/bottom
            blockOffs += 2;

            // skip left/right for each rect
            blockOffs += thisBlockSize + thisBlockSize;

            // Each coordinate takes 2 bytes, so the pairs skipped above span twice the count; for
            // example, a count of 4 (two rectangles) makes a 16-byte swath: 2 + 4 + 8 + 2.
            int thisBlockSize2 = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.readUnsignedShort(buffer, blockOffs); blockOffs += 2;
            // Leading and trailing counts must match, which catches a walk that has lost its
            // place.
            if (thisBlockSize != thisBlockSize2) {
                throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.FormatException2("Error reading WMF region");
            }

        }
        // The walked length, header included, may not exceed the declared total size.
        if ((blockOffs - offset) > regionDataSize) throw new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.FormatException2("Error reading WMF region");

        this.rects = new Rectangle[numRects];
        int rectNo = 0;
        for (int block = 0; block < scanCount; block++) {
            // Scan list block starts here
            int thisBlockSize = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.readUnsignedShort(buffer, offs); offs += 2;
            int scans = thisBlockSize / 2;

            int top = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.readShort(buffer, offs); offs += 2;
            int bottom = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.readShort(buffer, offs); offs += 2;

            // extract left/right for each rect
            for (int scanNo = 0; scanNo < scans; scanNo++) {
                int left = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.readShort(buffer, offs); offs += 2;
                int right = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.readShort(buffer, offs); offs += 2;

                // All rectangles of a swath share its top and bottom; width and height come from
                // the right and bottom edges.
                this.rects[rectNo++] = new Rectangle(left, top, right - left, bottom - top);
            }

            offs += 2;   // skip over trailing block size
        }
        // Marked canonical without running validate(), so the swaths read here are taken in file
        // order.
        this.canonical = this;
        // Returning at least the declared size makes the result cover the whole record even when
        // the swaths end earlier.
        return Math.max(offs - offset, regionDataSize);
    }

    /**
     * The one rectangle object serves as both bounds and the only element, so changing one changes
     * the other; it is accepted as canonical without checks.
     */
    public ClipRegion(Rectangle rect) {
        this.bounds = rect;
        this.rects = new Rectangle[]{rect};
        this.canonical = this;
    }

    /**
     * Needs at least one rectangle, since rectList[0] is read; the array itself is stored, not
     * copied. Bounds start from a copy of the first rectangle, so union() never alters an element.
     * canonical is set without validate(), while the WMF writer takes each swath's top and bottom
     * from its first rectangle.
     */
    public ClipRegion(Rectangle[] rectList) {
        this.bounds = (Rectangle) rectList[0].clone();
        this.rects = rectList;
        for (int ix = 1; ix < rectList.length; ix++) {
            bounds = bounds.union(rectList[ix]);
        }
        this.canonical = this;
    }

    /**
     * Matches writeEmfRegion: 32 header bytes plus 16 per rectangle, so 3 rectangles need 80
     * bytes; a null rects counts as none.
     */
    public int getEmfSize() {
        // 16 bytes of header fields
        int size = 16;
        // 16 bytes for bounds
        size += 16;
        // 16 bytes per rectangle
        size += (rects == null) ? 0 : (rects.length * 16);
        return size;
    }

    /**
     * Predicts writeWmfRegion's byte count: 22 header bytes, 4 per rectangle for its left/right
     * pair and 8 per swath for two counts, top and bottom. Rectangles at y 0, 0 and 10 form 2
     * swaths: 22 + 12 + 16 = 50. Returns 0 when the region is not canonical, as the writer then
     * writes nothing.
     */
    public int getWmfSize() {
        ClipRegion cr = getCanonical();
        if (cr == null) return 0;
        int size = 22; // record details
        size += this.rects.length * 4;
        // so in a general case, each swath requires 8 bytes
        int swaths = 0;
        // A swath is a run of consecutive rectangles with the same y; the inner loop moves top to
        // the first one with a different y.
        for (int ix = 0; ix < rects.length; ) {
            int top = ix + 1;
            Rectangle r = rects[ix];
            for (; top < rects.length && r.y == rects[top].y; top++) {
            }

            ix = top;
            swaths++;
        }

        size += swaths * 8;
        return size;
    }

    /**
     * Accepts the rectangles when each one has positive width and height, y never decreases, and
     * rectangles sharing a y have equal height and start at or after the previous right edge. Any
     * failure returns early with canonical still null; an empty array is accepted.
     */
    private void validate() {
        if (canonical == null) {
            if (rects.length > 0) {
                Rectangle prev = rects[0];
                if (prev.width <= 0 || prev.height <= 0) {
                    return;
                }

                for (int ix = 1; ix < rects.length; ix++) {
                    Rectangle r = rects[ix];

                    if (r.y == prev.y) {
                        if (r.height != prev.height || r.x < prev.x + prev.width || r.width <= 0 || r.height <= 0) {
                            return;
                        }
                    } else {
                        if (r.y < prev.y || r.width <= 0 || r.height <= 0) {
                            return;
                        }
                    }

                    prev = r;
                }
            }

            canonical = this;
        }
    }

    /**
     * With rects null, validation is skipped and the stored value is returned, which is null for a
     * region built by the no-argument constructor.
     */
    private ClipRegion getCanonical() {
        if (this.rects != null) {
            this.validate();
        }
        return this.canonical;
    }

    /**
     * Writes the layout readEmfRegion parses, with header size 32 and type 1 and no canonical
     * check. Returns the offset just past the data, not a byte count as the readers do; the buffer
     * needs getEmfSize() bytes from offset.
     */
    public int writeEmfRegion(byte[] buffer, int offset) {
        int offs = offset;

        // write header
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.writeInt(buffer, offs, 32); offs += 4;     // length of header
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.writeInt(buffer, offs, 1); offs += 4;     // rgn type
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.writeInt(buffer, offs, rects.length); offs += 4;
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.writeInt(buffer, offs, rects.length * 16); offs += 4;
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.writeRectangle(buffer, offs, this.bounds); offs += 16;

        // Write the region
        for (int ix = 0; ix < rects.length; ix++) {
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.writeRectangle(buffer, offs, rects[ix]); offs += 16;
        }

        return offs;
    }


    /**
     * Writes the layout readWmfRegion parses and returns the offset past it, or offset unchanged
     * when getCanonical() rejects the region. The three header shorts for total size, swath count
     * and maximum scans are reserved first and filled in after the swaths. For example, rectangles
     * (0,0,5,5), (10,0,5,5) and (0,10,5,5) give swaths with counts 4 and 2, total 50 bytes, 2
     * swaths, maximum 4. Values are cast to short, so coordinates must fit in 16 bits.
     */
    public int writeWmfRegion(byte[] buffer, int offset) {
        ClipRegion cr = this.getCanonical();
        if (cr == null) {
            return offset;
        }

        int offs = offset;

        // These 8 bytes are the ones readWmfRegion skips.
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.writeShort(buffer, offs, (short) 0); offs += 2;
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.writeShort(buffer, offs, (short) 6); offs += 2;
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.writeInt(buffer, offs, cr.rects.length); offs += 4;
        int scanCountOffset = offs; offs += 6;
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.writeRectangleShort(buffer, offs, cr.bounds); offs += 8;

        // There will be as many swaths as there are
        // unique starting Y points.

        int swaths = 0;
        int maxScansPerSwath = 0;

        for (int ix = 0; ix < rects.length; ) {
            int top = ix + 1;
            Rectangle r = rects[ix];
            for (; top < rects.length && r.y == rects[top].y; top++) {
            }

            if (maxScansPerSwath < (top - ix)) {
                maxScansPerSwath = top - ix;
            }

            swaths++;
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.writeShort(buffer, offs, (short) ((top - ix) * 2)); offs += 2;
            // Top and bottom come from the swath's first rectangle; validate() makes sure the
            // others share them.
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.writeShort(buffer, offs, (short) r.y); offs += 2;
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.writeShort(buffer, offs, (short) (r.y + r.height)); offs += 2;

            for (int scanIx = ix; scanIx < top; scanIx++) {
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.writeShort(buffer, offs, (short) (rects[scanIx].x)); offs += 2;
                com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.writeShort(buffer, offs, (short) (rects[scanIx].x + rects[scanIx].width)); offs += 2;
            }

            // Trailing copy of the count, which readWmfRegion checks against the leading one.
            com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.writeShort(buffer, offs, (short) ((top - ix) * 2)); offs += 2;

            ix = top;
        }

        // size, number of swaths, number of scans per swath
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.writeShort(buffer, scanCountOffset, (short) (offs - offset)); scanCountOffset += 2;
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.writeShort(buffer, scanCountOffset, (short) swaths); scanCountOffset += 2;
        // Stored doubled; readWmfRegion halves it back.
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo.writeShort(buffer, scanCountOffset, (short) (maxScansPerSwath * 2)); scanCountOffset += 2;

        return offs;
    }

    // Shape interface:
    @Override
    public java.awt.Rectangle getBounds() {
        // Returns a copy so callers cannot move the region's bounds.
        return (java.awt.Rectangle) this.bounds.clone();
    }

    @Override
    public java.awt.geom.Rectangle2D getBounds2D() {
        return (java.awt.Rectangle) this.bounds.clone();
    }

    @Override
    public boolean contains(double x, double y) {
        // Points outside the bounds are rejected before the scan over each rectangle.
        if (!bounds.contains(x, y)) {
            return false;
        }

        for (int ix = 0; ix < rects.length; ix++) {
            if (rects[ix].contains(x, y)) {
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
        // A rectangle hits the region when it meets any member rectangle; the bounds test rejects
        // it first when it misses the whole region.
        if (!bounds.intersects(x, y, w, h)) {
            return false;
        }

        for (int ix = 0; ix < rects.length; ix++) {
            if (rects[ix].intersects(x, y, w, h)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean intersects(java.awt.geom.Rectangle2D r) {
        return this.intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        // containment of a whole rectangle is not determined; always false
        return false;
    }

    @Override
    public boolean contains(java.awt.geom.Rectangle2D r) {
        // Goes through the four-argument form, so it is false for every rectangle.
        return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public java.awt.geom.PathIterator getPathIterator(java.awt.geom.AffineTransform at) {
        // CompoundPathIterator is given this region and the transform; both overloads ignore
        // flatness.
        return new CompoundPathIterator(this, at);
    }

    @Override
    public java.awt.geom.PathIterator getPathIterator(java.awt.geom.AffineTransform at, double flatness) {
        // our shape is already flat
        return new CompoundPathIterator(this, at);
    }

    @Override
    public Object clone() {
        ClipRegion clone = null;
        try {
            // super.clone() copies fields shallowly, so bounds and each rectangle are copied next
            // to keep the clone independent. canonical is copied as it is, so a clone of an
            // accepted region points at the source object and is still treated as accepted.
            clone = (ClipRegion) super.clone();
            clone.bounds = (Rectangle) this.bounds.clone();
            clone.rects = new Rectangle[clone.rects.length];
            for (int ix = 0; ix < clone.rects.length; ix++) {
                clone.rects[ix] = (Rectangle) rects[ix].clone();
            }
        } catch (CloneNotSupportedException e) {
        }
        return clone;
    }
}
