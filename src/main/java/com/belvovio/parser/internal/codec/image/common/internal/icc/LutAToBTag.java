/*
 * Reads a lookup-table transform tag whose parts are found by offsets from the tag start. read
 * checks the signature, then reads the channel counts, padding and five offsets. For each nonzero
 * offset it seeks there and fills the matching part through the base class: output curves, a
 * 12-value matrix, CLUT curves, the CLUT itself and input curves. readCurves reads a run of curve
 * tags, each padded to a four-byte boundary.
 */
package com.belvovio.parser.internal.codec.image.common.internal.icc;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.codec.image.common.internal.util.TypeUtils;

/**
 * Generalized color transform.
 */
class LutAToBTag extends ValueReaderBase
{

    private int padding;

    @Override
    public void read(ProfileReader reader)
    {
        // Every offset below is relative to this position, which is taken before the type field is
        // read.
        long position = reader.position();
        this.tagType = TypeUtils.toInt(reader.readLong(), 10);
        this.checkSignature();
        this.reserved = reader.readLong();
        this.inputChannels = reader.readByte();
        this.outputChannels = reader.readByte();
        this.padding = reader.readInt();
        long[] offset = reader.readLongs(5);
        // A zero offset marks an absent part, and that part is skipped.
        if (TypeUtils.toLong(offset[0], 10) != 0)
        {
            reader.seek(position + TypeUtils.toLongValue(offset[0], 10));
            readCurves(this.createOutputCurves(), reader);
        }
        if (TypeUtils.toLong(offset[1], 10) != 0)
        {
            reader.seek(position + TypeUtils.toLongValue(offset[1], 10));
            // The matrix is always read as twelve values, which is the 12-element form ColorMatrix
            // accepts: nine coefficients plus three offsets.
            this.setMatrix(reader.readS15Floats(12));
        }
        if (TypeUtils.toLong(offset[2], 10) != 0)
        {
            reader.seek(position + TypeUtils.toLongValue(offset[2], 10));
            readCurves(this.createClutCurves(), reader);
        }
        if (TypeUtils.toLong(offset[3], 10) != 0)
        {
            reader.seek(position + TypeUtils.toLongValue(offset[3], 10));
            // The body of the CLUT is parsed by the read method of the table returned here.
            this.createClut((byte) 0, (byte) 0).read(reader);
        }
        if (TypeUtils.toLong(offset[4], 10) != 0)
        {
            reader.seek(position + TypeUtils.toLongValue(offset[4], 10));
            readCurves(this.createInputCurves(), reader);
        }
    }

    @Override
    protected void checkSignature()
    {
        if (tagType != 1833058592)
        {
            throw new ProfileTypeException();
        }
    }

    private static void readCurves(ToneCurve[] curves, ProfileReader reader)
    {
        for (byte i = 0; TypeUtils.toInt(i, 6) < curves.length; i++)
        {
            long position = reader.position();
            // The type is only peeked, and the position is restored, so the chosen curve's read
            // consumes the whole tag, type field included.
            int type = TypeUtils.toInt(reader.readLong(), 10);
            reader.seek(position);
            // Only the two curve signatures that CurveTag and the parametric curve use are
            // accepted; anything else stops the read.
            if ((type != 1668641398) && (type != 1885434465))
            {
                throw new NotSupportedException2("Only CurveType and ParametricCurveType tags can be here");
            }
            curves[TypeUtils.toInt(i, 6)] = (ToneCurve) TagSource.create(type);
            curves[TypeUtils.toInt(i, 6)].read(reader);
            long length = reader.position() - position;
            // Rounds the consumed length up to a multiple of four before the next curve. For
            // example, (14 + 3) & ~3 gives 16, so a 14-byte curve advances 16 bytes, while a
            // 12-byte curve advances exactly 12.
            reader.seek(position + ((length + 3) & ~3L));
        }
    }
}
