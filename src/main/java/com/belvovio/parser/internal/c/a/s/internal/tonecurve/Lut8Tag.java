/*
 * Parses a fixed-layout LUT tag strictly in stream order, with no seeking: header fields, a
 * 9-entry matrix, the entry counts, the M curves, the CLUT and then the A curves. Because nothing
 * seeks, the read order must match the file layout. Subclasses change only the entry count, the
 * table width and the CLUT entry size, through the protected hooks. setBounds later decides
 * whether the stored matrix is installed, and it relies on read having filled that matrix first.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/// <summary>
/// Represents a mft1 (Lut8) tag; Lut16Tag handles mft2
/// </summary>
class Lut8Tag extends LutTagBase {
    private byte continuation;
    private float[] matrix;

    @Override
    public void read(IccTagReader reader) {
        signature = ObjectCasts.toInt32(reader.readUInt32(), 10);
        checkSignature();

        reservedValue = reader.readUInt32();
        this.inputChannels = reader.readByte();
        this.outputChannels = reader.readByte();

        byte clutPoints = reader.readByte();
        continuation = reader.readByte();     // padding

        matrix = reader.readS15Fixed16Array(9);

        // The Lut8 hook returns 256 without reading, so nothing is consumed here; Lut16 reads each
        // count from the stream.
        int CurveEntries = readEntryCount(reader);
        int OutputEntries = readEntryCount(reader);

        ToneCurve[] curves;

        // The M curve array is sized from the channel counts just read, so these reads must come
        // after the header.
        curves = ensureCurvesM();
        readCurves(curves, reader, CurveEntries);

        Clut clut = ensureClut(clutPoints, getBytesPerEntry());
        clut.readV2(reader);

        curves = ensureCurvesA();
        readCurves(curves, reader, OutputEntries);
    }

    @Override
    protected void checkSignature() {
        // 'mft1'
        if (signature != 1835430961)
            throw new InvalidProfileException();
    }

    private void readCurves(ToneCurve[] curv, IccTagReader reader, int entries) {
        // Read each curve table
        for (byte i = 0; ObjectCasts.toInt32(i, 6) < curv.length; i++) {
            // 'curv'
            curv[ObjectCasts.toInt32(i, 6)] = (ToneCurve) ColorTag.create(1668641398);
            curv[ObjectCasts.toInt32(i, 6)].setTable(readTable(reader, entries));
        }
    }

    @Override
    public void setBounds(int lowBound, int highBound) {

        // 'XYZ '
        if (lowBound == 1482250784) {

            // Acts only on the first such call; if B curves or a matrix are already present,
            // nothing moves.
            if (curvesB == null && getMatrix() == null) {

                // Move the M curves to the B stage and use the matrix
                curvesB = curvesM;
                curvesM = null;

                // Installs the 9-value matrix stored by read; ensureMatrix keeps any transform
                // that already exists.
                ensureMatrix(matrix);
            }
        } else {
            // Otherwise, the matrix is fixed
            matrix[8] = 1.0f / 65536.0f;
            matrix[4] = 1.0f / 65536.0f;
            matrix[0] = 1.0f / 65536.0f;
            matrix[7] = 0.0f;
            matrix[6] = 0.0f;
            matrix[5] = 0.0f;
            matrix[3] = 0.0f;
            matrix[2] = 0.0f;
            matrix[1] = 0.0f;
        }

        super.setBounds(lowBound, highBound);
    }
    /// <summary>
    /// Lut8 uses byte and Lut16 uses full short
    /// </summary>
    protected int readEntryCount(IccTagReader reader) {
        return 256;
    }

    protected float[] readTable(IccTagReader reader, int count) {
        return reader.readU8FixedArray(ObjectCasts.toInt32(count,8));
    }

    protected byte getBytesPerEntry() {
        return 1;
    }
}
