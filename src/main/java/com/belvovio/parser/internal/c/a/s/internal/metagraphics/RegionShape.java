/*
 * Represents a clipping or fill region as a list of axis-aligned rectangles plus a cached bounding
 * box, parsed from EMF or WMF region data. Both readers return the bytes they consume. Hit tests
 * check the bounding box first and then each rectangle. Drawing walks the rectangles through
 * RegionPathIterator. containment of a rectangle is always reported false.
 */
package com.belvovio.parser.internal.c.a.s.internal.metagraphics;

import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;

/**
 * Holds region data from WMF or EMF file.
 */
public final class RegionShape implements java.awt.Shape, Cloneable {
    public java.awt.Rectangle bounds;                    // bounding rectangle of the region
    public java.awt.Rectangle[] regions;             // array of rectangles this region consists of
    public RegionShape self = null;                  // self reference

    /**
     * Creates an empty region shape.
     */
    public RegionShape() {
    }

    /**
     * Creates a region with given rectangles
     */
    public RegionShape(java.awt.Rectangle[] regions) {
        // Requires at least one rectangle. The first one is cloned so that growing the bounds
        // never alters the caller's rectangle; the array itself is kept, not copied.
        this.bounds = (java.awt.Rectangle) regions[0].clone();
        this.regions = regions;
        for (int i = 1; i < regions.length; i++) {
            this.bounds = this.bounds.union(regions[i]);
        }
        this.self = this;
    }

    /**
     * Reads a EMF region record.
     */
    public int readEmfRegion(byte[] pData, int offset) {
        int start = offset;

        // The header is 32 bytes: data size, type, rectangle count, a skipped size field and a
        // 16-byte bounding rectangle.
        int rgnDataSize = ByteReader.readInt(pData, offset);
        offset += 4;
        // region type, not used
        ByteReader.readInt(pData, offset);
        offset += 4;
        int count = ByteReader.readInt(pData, offset);
        offset += 4;
        // region size, not used
        offset += 4;
        this.bounds = ByteReader.readRectangle(pData, offset);
        offset += 16;

        // A positive header size places the rectangles at start plus that size instead of directly
        // after the fields read; for example, 32 gives the same position.
        if (rgnDataSize > 0) {
            offset = start + rgnDataSize;
        }

        // Rejects negative counts and counts whose 16-byte rectangles would run past the buffer.
        // The long arithmetic keeps a count such as 200,000,000 (3.2 billion bytes) from
        // overflowing int.
        if (count < 0 || (count > 0 && (long) offset + (long) count * 16 > pData.length)) {
            throw new com.belvovio.parser.internal.c.a.s.internal.exceptions.RecordParseException("Error reading EMF region");
        }

        this.regions = new java.awt.Rectangle[count];
        for (int i = 0; i < count; i++, offset += 16) {
            this.regions[i] = ByteReader.readRectangle(pData, offset);
        }

        // Returns the header span plus 16 bytes for each rectangle.
        return offset - start;
    }

    /**
     * Reads a WMF region record.
     */
    public int readWmfRegion(byte[] pData, int offset) throws com.belvovio.parser.internal.c.a.s.internal.exceptions.RecordParseException {
        int start = offset;

        // Skip the record prefix.
        offset += 8;

        // After the 8-byte prefix come the declared record size, the number of scans and a
        // structure size, followed by an 8-byte bounding rectangle of 16-bit values.
        int recordSize = (int) ByteReader.readUnsignedShort(pData, offset);
        offset += 2;
        int objCount = ByteReader.readUnsignedShort(pData, offset);
        offset += 2;
        int maxStruct = (int) ByteReader.readUnsignedShort(pData, offset);
        offset += 2;
        int rectCount = maxStruct / 2;

        this.bounds = ByteReader.readRectangleShort(pData, offset);
        offset += 8;

        int pos = offset;
        int numRects = 0;
        // The first pass only validates and counts. Each scan has a word count, yMin and yMax,
        // that many 16-bit x values and a trailing copy of the count. For example, a count of 4
        // gives 2 rectangles in 2+4+8+2 = 16 bytes.
        for (int objIndex = 0; objIndex < objCount; objIndex++) {
            int rgnBuffSize = (int) ByteReader.readUnsignedShort(pData, pos);
            pos += 2;
            // An odd count cannot form whole xMin/xMax pairs.
            if ((rgnBuffSize & 0x01) == 0x01) {
                throw new com.belvovio.parser.internal.c.a.s.internal.exceptions.RecordParseException("Error reading WMF region");
            }

            numRects += rgnBuffSize / 2;

            pos += (4 + rgnBuffSize + rgnBuffSize);

            if (rgnBuffSize != (int) ByteReader.readUnsignedShort(pData, pos)) {
                throw new com.belvovio.parser.internal.c.a.s.internal.exceptions.RecordParseException("Error reading WMF region");
            }

            pos += 2;
        }

        // The scans, measured from the start of the record, must fit within the declared record
        // size.
        if (pos - start > recordSize) {
            throw new com.belvovio.parser.internal.c.a.s.internal.exceptions.RecordParseException("Error reading WMF region");
        }

        this.regions = new java.awt.Rectangle[numRects];

        // The second pass rereads the same validated scans and builds one rectangle per x pair,
        // spanning the scan's yMin to yMax.
        pos = offset;
        int rectIndex = 0;
        for (int objIndex = 0; objIndex < objCount; objIndex++) {
            int rgnBuffSize = (int) ByteReader.readUnsignedShort(pData, pos);
            pos += 2;
            int numPoints = rgnBuffSize / 2;

            short yMin = ByteReader.readShort(pData, pos);
            pos += 2;
            short yMax = ByteReader.readShort(pData, pos);
            pos += 2;

            for (int ptIndex = 0; ptIndex < numPoints; ptIndex++) {
                short xMin = (short) ByteReader.readShort(pData, pos);
                pos += 2;
                short xMax = (short) ByteReader.readShort(pData, pos);
                pos += 2;
                this.regions[rectIndex++] = new java.awt.Rectangle(xMin, yMin, xMax - xMin, yMax - yMin);
            }

            // Skips the trailing count, which was already checked in the first pass.
            pos += 2;
        }

        this.self = this;

        // Consume at least the declared record size.
        return Math.max(pos - start, recordSize);
    }

    /**
     * Returns a copy so callers cannot change the cached bounds.
     */
    public java.awt.Rectangle getBounds() {
        return (java.awt.Rectangle) this.bounds.clone();
    }

    public java.awt.geom.Rectangle2D getBounds2D() {
        return (java.awt.Rectangle) this.bounds.clone();
    }

    /**
     * The bounding box test rejects most outside points before each rectangle is checked.
     */
    public boolean contains(double x, double y) {
        if (!bounds.contains(x, y)) {
            return false;
        }

        for (int i = 0; i < regions.length; i++) {
            if (regions[i].contains(x, y)) {
                return true;
            }
        }

        return false;
    }

    public boolean contains(java.awt.geom.Point2D p) {
        return contains(p.getX(), p.getY());
    }

    public boolean intersects(double x, double y, double w, double h) {
        if (!bounds.intersects(x, y, w, h)) {
            return false;
        }

        for (int i = 0; i < regions.length; i++) {
            if (regions[i].intersects(x, y, w, h)) {
                return true;
            }
        }

        return false;
    }

    public boolean intersects(java.awt.geom.Rectangle2D r) {
        return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /**
     * Always false, so contains(Rectangle2D) also always returns false.
     */
    public boolean contains(double x, double y, double w, double h) {
        return false;
    }

    public boolean contains(java.awt.geom.Rectangle2D r) {
        return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public java.awt.geom.PathIterator getPathIterator(java.awt.geom.AffineTransform at) {
        return new RegionPathIterator(this, at);
    }

    /**
     * Flatness is ignored; rectangle paths contain only straight segments.
     */
    public java.awt.geom.PathIterator getPathIterator(java.awt.geom.AffineTransform at, double flatness) {
        return new RegionPathIterator(this, at);
    }

    /**
     * Bounds and every rectangle are copied, so the clone can be changed without affecting this
     * region.
     */
    public Object clone() {
        RegionShape rgn = null;
        try {
            rgn = (RegionShape) super.clone();
            rgn.bounds = (java.awt.Rectangle) this.bounds.clone();

            rgn.regions = new java.awt.Rectangle[rgn.regions.length];
            for (int i = 0; i < rgn.regions.length; i++) {
                rgn.regions[i] = (java.awt.Rectangle) this.regions[i].clone();
            }
        } catch (CloneNotSupportedException ex) {
        }

        return rgn;
    }
}
