/*
 * Variable-size indexed record, type id 95. Its size is the 28-byte header plus the ExtPenRecord
 * in dataBlock plus the raw payload bytes. Each constructor fills dataBlock first and only then
 * computes size.
 */
package com.belvovio.parser.internal.records;

import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.c.a.b.internal.drawing.LineStyle;

public class BlobRecord extends IndexedRecord {
    /**
     * The four bounds fields start at zero, and no constructor here sets them.
     */
    public long left = 0;
    public long top = 0;
    public long right = 0;
    public long bottom = 0;
    public com.belvovio.parser.internal.lib.render.core.internal.emf.ExtPenRecord dataBlock = new com.belvovio.parser.internal.lib.render.core.internal.emf.ExtPenRecord();
    public byte[] payload = new byte[0];

    public BlobRecord() {
        super(95L, 0, 0);
    }

    /**
     * this() leaves size at 0, so size has to be recomputed once dataBlock is replaced. With an
     * empty payload it equals 28 + dataBlock.size().
     */
    public BlobRecord(int index, DrawingColor color) {
        this();
        this.index = index;
        dataBlock = new com.belvovio.parser.internal.lib.render.core.internal.emf.ExtPenRecord(color.copy());
        size = computeSize();
    }

    public BlobRecord(int index, DrawingColor color, int width, LineStyle style) {
        this();
        this.index = index;
        dataBlock = new com.belvovio.parser.internal.lib.render.core.internal.emf.ExtPenRecord(color.copy(), width, style);
        this.size = computeSize();
    }

    /**
     * Nothing recalculates size on its own; after payload is assigned, computeSize must be called
     * again, and 10 payload bytes add 10 to the result.
     */
    protected int computeSize() {
        return HEADER_SIZE + dataBlock.size() + payload.length;
    }

    private static final int HEADER_SIZE = 28;
}
