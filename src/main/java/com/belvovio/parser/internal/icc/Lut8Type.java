/*
 * Reads an 'mft1' tag strictly in file order: channel counts, grid size, a 3 x 3 matrix, input
 * curves, the CLUT, then output curves. Lut16Type inherits this sequence and changes only
 * readCount, readValues, getDimension and the signature check.
 */
package com.belvovio.parser.internal.icc;

import com.belvovio.parser.internal.c.a.b.internal.icc.ProfileReader;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.DataException;

public class Lut8Type extends LutTag {
    private float[] matrix;

    @Override
    public void read(final ProfileReader reader) {
        this.signature = (int) reader.readUInt32();
        this.checkSignature();
        this.reserved = reader.readUInt32();

        // Both counts must be set before the getCurves and getClut calls below, since those size
        // their arrays and grid from the counts on first use.
        this.countA = reader.readByte();
        this.countB = reader.readByte();
        final byte gridPointCount = reader.readByte();
        reader.readByte(); // Padding byte

        // 3 x 3 matrix in fixed (S15.16) format
        matrix = reader.readFixedFloats(9);

        // Input tables
        final int inTableEntryCount = readCount(reader);
        // Output tables
        final int outTableEntryCount = readCount(reader);

        // Input curves go into curvesB, sized by countA while useSharedCount stays true; output
        // curves go into curvesR, sized by countB.
        readCurves(this.getCurvesB(), reader, inTableEntryCount);
        this.getClut(gridPointCount, this.getDimension()).readValues(reader);

        readCurves(this.getCurvesR(), reader, outTableEntryCount);
    }

    @Override
    public void setRange(final long start, final long end) {
        // The matrix read earlier becomes a ColorMatrix only here, and getMatrix builds it once,
        // so later calls keep the first values.
        this.getMatrix(this.matrix);
        super.setRange(start, end);
    }

    @Override
    protected void checkSignature() {
        if (this.signature != TagTypes.Lut8Type) {
            throw new DataException();
        }
    }

    protected int readCount(final ProfileReader reader) {
        return 256;
    }

    protected float[] readValues(final ProfileReader reader, final int count) {
        return reader.readNormalizedBytes(count & 0xffff);
    }

    private void readCurves(Curve[] curves, final ProfileReader reader, int count) {
        for (byte i = 0; (i & 0xff) < curves.length; i++) {
            curves[i & 0xff] = (Curve) Tag.create(TagTypes.CurveType);
            curves[i & 0xff].setValues(this.readValues(reader, count));
        }
    }

    protected byte getDimension() {
        return 0x1; // One byte for 8-bit data
    }
}
