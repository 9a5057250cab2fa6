/*
 * Reads an 'mBA ' tag, whose header holds five offsets from the tag start to optional parts:
 * curves for curvesB, a matrix, curves for curvesG, the CLUT, and curves for curvesR. Each part is
 * reached by seeking, so the parts may sit in any order in the data.
 */
package com.belvovio.parser.internal.icc;

import com.belvovio.parser.internal.c.a.b.internal.icc.ProfileReader;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.DataException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;

class LutBtoAType extends LutTag {
    @Override
    public void read(final ProfileReader reader) {
        // Offsets are measured from this point, so it must be taken before the signature is read.
        final long tagStartPosition = reader.getPosition();

        this.signature = (int) reader.readUInt32();
        this.checkSignature();
        this.reserved = reader.readUInt32();

        this.countA = reader.readByte();
        this.countB = reader.readByte();
        reader.readUShort(); // Reserved

        long[] offsets = reader.readUInt32Array(5);

        // Masking treats each offset as unsigned 32-bit; zero means the part is absent and is not
        // read.
        if ((offsets[0] & 0xffffffffL) != 0) {
            reader.seek(tagStartPosition + (offsets[0] & 0xffffffffL));
            readCurves(this.getCurvesB(), reader);
        }
        if ((offsets[1] & 0xffffffffL) != 0) {
            reader.seek(tagStartPosition + (offsets[1] & 0xffffffffL));
            // Twelve fixed values: a 3 x 3 matrix followed by three offset terms.
            this.getMatrix(reader.readFixedFloats(4 * 3));
        }
        if ((offsets[2] & 0xffffffffL) != 0) {
            reader.seek(tagStartPosition + (offsets[2] & 0xffffffffL));
            readCurves(this.getCurvesG(), reader);
        }
        if ((offsets[3] & 0xffffffffL) != 0) {
            reader.seek(tagStartPosition + (offsets[3] & 0xffffffffL));
            this.getClut((byte) 0, (byte) 0).read(reader);
        }
        if ((offsets[4] & 0xffffffffL) != 0) {
            reader.seek(tagStartPosition + (offsets[4] & 0xffffffffL));
            readCurves(this.getCurvesR(), reader);
        }
    }

    @Override
    protected void checkSignature() {
        if (this.signature != TagTypes.LutBtoAType) {
            throw new DataException();
        }
    }

    private static void readCurves(Curve[] curves, final ProfileReader reader) {
        for (byte i = 0; (i & 0xff) < curves.length; i++) {
            // The signature is peeked and the position restored so the curve's own read still sees
            // it.
            long startPosition = reader.getPosition();
            int signature = (int) reader.readUInt32();
            reader.seek(startPosition);
            switch (signature) {
                case TagTypes.CurveType:
                case TagTypes.ParametricCurveType:
                    break;
                default:
                    throw new NotSupportedException2("Only CurveType and ParametricCurveType tags can be here");
            }
            curves[i & 0xff] = (Curve) Tag.create(signature);
            curves[i & 0xff].read(reader);
            long curveLength = reader.getPosition() - startPosition;
            // Each curve is padded to a 4-byte boundary: a 14-byte curve moves the reader (14 + 3)
            // & ~3 = 16 bytes past its start.
            reader.seek(startPosition + ((curveLength + 3) & ~3L));
        }
    }
}
