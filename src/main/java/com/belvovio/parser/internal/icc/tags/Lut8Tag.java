/*
 * Reads the 8-bit lookup-table tag in stream order: header, channel counts, grid size, a 3x3
 * matrix, then input curves into curvesC, the grid, and output curves into curvesA. Subclasses
 * change the entry count, sample width, signature and grid format through the protected hooks.
 */
package com.belvovio.parser.internal.icc.tags;

import com.belvovio.parser.internal.c.a.s.internal.errors.InvalidTagDataException;
import com.belvovio.parser.internal.c.a.s.internal.icc.IccReader;

public class Lut8Tag extends CurveSetTag {
    private float[] matrixValues;

    @Override
    public void read(IccReader reader) {
        signature = (int) reader.readUInt32();
        verifySignature();
        reserved = reader.readUInt32();
        countA = reader.readByte();
        countB = reader.readByte();
        byte gridSize = reader.readByte();
        // Discards one unused byte so the nine matrix values are read from the right place.
        reader.readByte();
        matrixValues = reader.readFixed16s(9);

        int tableSize = readEntryCount(reader);
        int outTableSize = readEntryCount(reader);

        readCurveSet(getCurvesC(), reader, tableSize);
        getGrid(gridSize, getFormatId()).readTable(reader);
        readCurveSet(getCurvesA(), reader, outTableSize);
    }

    @Override
    public void setRange(long start, long end) {
        // Builds the cached ColorMatrix from the stored values before delegating; only the first
        // call's values take effect.
        getMatrix(matrixValues);
        super.setRange(start, end);
    }

    @Override
    protected void verifySignature() {
        if (signature != 1835430961) {
            throw new InvalidTagDataException();
        }
    }

    protected int readEntryCount(IccReader reader) {
        // Fixed at 256 with nothing read from the stream, since this layout stores no table
        // length.
        return 256;
    }

    protected float[] readFloatArray(IccReader reader, int length) {
        return reader.readNormalizedBytes(length & 0xffff);
    }

    private void readCurveSet(ToneCurve[] curves, IccReader reader, int entryCount) {
        for (byte i = 0; (i & 0xff) < curves.length; i++) {
            curves[i & 0xff] = (ToneCurve) Tag.create(1668641398);
            curves[i & 0xff].setSamples(readFloatArray(reader, entryCount));
        }
    }

    protected byte getFormatId() {
        return 1;
    }
    
}
