package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.components.ported.shared.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/// <summary>
/// Reads the multi-stage LUT tag with curves, matrix and CLUT stages
/// </summary>
class LutAToBTag extends LutTagBase {
    // Reserved padding
    private int reserved;

    /**
     * Stages are read in the order of the offset table. A zero offset means that stage is absent
     * and is left untouched.
     */
    @Override
    public void read(IccTagReader reader) {
        ToneCurve[] Curves;
        // Captured before the signature is read, since every offset in the table is relative to
        // the start of the tag.
        long startOffset;

        // Remember position for computing profile and positions.
        startOffset = reader.getPosition();

        // Signature
        signature = ObjectCasts.toInt32(reader.readUInt32(), 10);
        checkSignature();

        reservedValue = reader.readUInt32();
        inputChannels = reader.readByte();
        outputChannels = reader.readByte();
        // The header takes 12 bytes: 4 for the signature, 4 reserved, 2 for the channel counts and
        // 2 of padding. The five offsets therefore start at byte 12.
        reserved = reader.readUInt16();

        // Planar offsets for data
        long[] offsets = reader.readUInt32Array(3 + 2);

        // Offset from begin of the tag to the first "M"
        if (ObjectCasts.toUInt32(offsets[0], 10) != 0) {
            // The absolute position is the tag start plus the offset, so a tag at 1000 with offset
            // 32 is read from 1032.
            reader.setPosition((startOffset + ObjectCasts.toInt64(offsets[0], 10)));
            Curves = ensureCurvesM();
            readCurves(Curves, reader);
        }

        // Offset from begin of the tag to the 3x4 matrix
        if (ObjectCasts.toUInt32(offsets[1], 10) != 0) {
            reader.setPosition((startOffset + ObjectCasts.toInt64(offsets[1], 10)));
            float[] a = reader.readS15Fixed16Array(12);
            ensureMatrix(a);
        }

        // Offset from begin of the tag to the first "B"
        if (ObjectCasts.toUInt32(offsets[2], 10) != 0) {
            reader.setPosition((startOffset + ObjectCasts.toInt64(offsets[2], 10)));
            Curves = ensureCurvesB();
            readCurves(Curves, reader);
        }

        // Offset from begin of the tag to the first "CLUT"
        if (ObjectCasts.toUInt32(offsets[3], 10) != 0) {
            reader.setPosition((startOffset + ObjectCasts.toInt64(offsets[3], 10)));
            Clut clut = ensureClut((byte) 0, (byte) 0);
            clut.readV4(reader);
        }

        // Offset from begin of the tag to the first "A"
        if (ObjectCasts.toUInt32(offsets[4], 10) != 0) {
            reader.setPosition((startOffset + ObjectCasts.toInt64(offsets[4], 10)));
            Curves = this.ensureCurvesA();
            readCurves(Curves, reader);
        }
    }

    @Override
    protected void checkSignature() {
        // 'mBA '
        if (signature != 1833058592)
            throw new InvalidProfileException();
    }
    /// <summary>
    /// Helper to read and parse curves
    /// </summary>
    private static void readCurves(ToneCurve[] curv, IccTagReader reader) {
        // Read each curve, peeking at its signature first
        for (byte i = 0; ObjectCasts.toInt32(i, 6) < curv.length; i++) {
            // The signature is peeked and the position restored, so the curve's own read starts at
            // its signature.
            long pos = reader.getPosition();
            int sig = ObjectCasts.toInt32(reader.readUInt32(), 10);
            reader.setPosition(pos);

            // 'curv' or 'para'
            if (sig != 1668641398 && sig != 1885434465)
                throw new NotSupportedException("Only CurveType and ParametricCurveType tags can be here");
            // The array length fixes how many curves are read, and each slot is replaced.
            curv[ObjectCasts.toInt32(i, 6)] = (ToneCurve) ColorTag.create(sig);
            curv[ObjectCasts.toInt32(i, 6)].read(reader);
            long length = reader.getPosition() - pos;
            // Each curve is padded to a 4-byte boundary, so a 14-byte curve advances 16 bytes and
            // a 16-byte curve exactly 16.
            reader.setPosition(pos + ((length + 3) & ~3L));
        }
    }
}
