/*
 * Reads a multi-stage table tag. After the header, five 32-bit offsets are read, each measured
 * from the tag start, and zero means that element is absent. Present elements are read by seeking
 * to each offset in turn: a curve set, a matrix, a second curve set, a grid table and a third
 * curve set.
 */
package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.core.shared.engine.system.exceptions.NotSupportedException;

class LutBtoATag extends CurveSet
{
    private int reserved;

    @Override
    public void read(tagReader reader)
    {
        // Every offset below is added to this starting position, not to the position after the
        // header.
        long start = reader.getPosition2();
        signature = TypeHelper.castToInt32(reader.readUInt32(), 10);
        validateSignature();
        offset = reader.readUInt32();
        inputChannels = reader.readByte();
        outputChannels = reader.readByte();
        reserved = reader.readUInt16();
        long[] tagOffset = reader.readUInt32s(5);

        if (TypeHelper.castToInt64(tagOffset[0], 10) != 0)
        {
            reader.setPosition2(start + TypeHelper.castToUInt64(tagOffset[0], 10));
            readCurves(getBlueCurves(), reader);
        }

        if (TypeHelper.castToInt64(tagOffset[1], 10) != 0)
        {            // matrix
            reader.setPosition2(start + TypeHelper.castToUInt64(tagOffset[1], 10));
            // Reads 12 fixed-point values, 9 + 3, and hands them to getMatrix.
            float[] matrix = reader.readFixed16Floats(9 + 3);
            getMatrix(matrix);
        }

        if (TypeHelper.castToInt64(tagOffset[2], 10) != 0)
        {
            reader.setPosition2(start + TypeHelper.castToUInt64(tagOffset[2], 10));
            readCurves(getGreenCurves(), reader);
        }
        if (TypeHelper.castToInt64(tagOffset[3], 10) != 0)
        {
            reader.setPosition2(start + TypeHelper.castToUInt64(tagOffset[3], 10));
            getClut((byte)0, (byte)0).read(reader);
        }

        if (TypeHelper.castToInt64(tagOffset[4], 10) != 0)
        {
            reader.setPosition2(start + TypeHelper.castToUInt64(tagOffset[4], 10));
            readCurves(getRedCurves(), reader);
        }
    }

    @Override
    protected void validateSignature()
    {
        if (signature != 0x6d424120)
        {
            throw new InvalidProfileException();
        }
    }

    /**
     * Reads one curve per array slot. Each curve's type is peeked by reading 4 bytes and
     * rewinding, and any type other than the two accepted codes throws. After a curve is read, the
     * position advances to the next multiple of 4 past its start: a curve 14 bytes long moves the
     * position by (14 + 3) & ~3 = 16.
     */
    private static void readCurves(ToneCurve[] curves, tagReader reader)
    {
        for (byte i = 0; TypeHelper.castToInt32(i, 6) < curves.length; i++)
        {
            long start = reader.getPosition2();
            int type = TypeHelper.castToInt32(reader.readUInt32(), 10);
            reader.setPosition2(start);

            if (type != 1668641398 && type != 1885434465)
            {
                throw new NotSupportedException("Only CurveType and ParametricCurveType tags can be here");
            }
            curves[TypeHelper.castToInt32(i, 6)] = (ToneCurve) TagBase.createTag(type);
            curves[TypeHelper.castToInt32(i, 6)].read(reader);
            long length = reader.getPosition2() - start;
            reader.setPosition2(start + ((length + 3) & ~3L));
        }
    }
}
