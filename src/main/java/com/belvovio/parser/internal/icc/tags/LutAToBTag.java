/*
 * Reads a tag whose parts sit at offsets from the tag start. There are five optional parts, and
 * each is read only when its offset is nonzero. In order, the offsets lead to curvesC, a 12-value
 * matrix, curvesB, the grid and curvesA. Each part seeks to its own offset, so their order in the
 * stream does not matter.
 */
package com.belvovio.parser.internal.icc.tags;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.errors.InvalidTagDataException;
import com.belvovio.parser.internal.c.a.s.internal.icc.IccReader;

class LutAToBTag extends CurveSetTag {

    @Override
    public void read(IccReader reader) {
        // Offsets are relative to this start position, so it must be taken before any header field
        // is read.
        long position = reader.getPosition11();

        signature = (int) reader.readUInt32();

        verifySignature();
        reserved = reader.readUInt32();
        countA = reader.readByte();
        countB = reader.readByte();
        reader.readUInt16(); //reserved
        long[] offsets = reader.readUInt32s(5);

        // The mask keeps the offset unsigned; zero marks an absent part.
        if ((offsets[0] & 0xffffffffL) != 0) {
            reader.setPosition7(position + (offsets[0] & 0xffffffffL));
            readCurves(getCurvesC(), reader);
        }
        if ((offsets[1] & 0xffffffffL) != 0) {
            reader.setPosition7(position + (offsets[1] & 0xffffffffL));
            getMatrix(reader.readFixed16s(12));
        }
        if ((offsets[2] & 0xffffffffL) != 0) {
            reader.setPosition7(position + (offsets[2] & 0xffffffffL));
            readCurves(getCurvesB(), reader);
        }
        if ((offsets[3] & 0xffffffffL) != 0) {
            reader.setPosition7(position + (offsets[3] & 0xffffffffL));
            getGrid((byte)0, (byte)0).readFrom(reader);
        }
        if ((offsets[4] & 0xffffffffL) != 0) {
            reader.setPosition7(position + (offsets[4] & 0xffffffffL));
            readCurves(getCurvesA(), reader);
        }
    }

    @Override
    protected void verifySignature() {
        if (signature != 1833058592) {
            throw new InvalidTagDataException();
        }
    }

    private static void readCurves(ToneCurve[] curves, IccReader reader) {
        for (byte i = 0; (i & 0xff) < curves.length; i++) {
            // Peeks at the curve signature and rewinds, so the curve's own read sees the signature
            // again.
            long position = reader.getPosition11();
            int signat = (int) reader.readUInt32();
            reader.setPosition7(position);

            if (signat == 1668641398 || signat == 1885434465) {
                curves[i & 0xff] = (ToneCurve) Tag.create(signat);
                curves[i & 0xff].read(reader);
                long length = reader.getPosition11() - position;
                // Rounds the consumed length up to a multiple of four to reach the next curve;
                // reading 14 bytes moves 16 ahead.
                reader.setPosition7(position + ((length + 3) & ~3L));
            } else {
                throw new NotSupportedException("Only CurveType and ParametricCurveType tags can be here");
            }
        }
    }
}
