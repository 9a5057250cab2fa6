/*
 * Wraps a ValueRecord whose 32-bit value holds tri-state flags as bit pairs. Each flag bit in the
 * low group (mask) has a partner bit shiftAmount positions higher (valueMask) that marks the flag
 * as defined. wrap builds a wrapper only for type 447, optionally around a copy of the record. The
 * constructor runs computeMasks, which fixes the layout that setBits, getBits and copyFrom use.
 * All three read and write the wrapped record's value directly.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.core.common.shared.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.common.shared.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.common.shared.exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.common.shared.ms.System.EnumHelper;
import com.belvovio.parser.internal.core.common.shared.ms.System.StringHelper;

public class PropertyWrapper
{

    private ValueRecord property;

    private int fieldCount = 0;
    private int startBit = 0;
    private int valueBitIndex = 16;
    private int shiftAmount = 16;

    private long mask = 0;
    private long valueMask = 0;

    /**
     * Returns null for null input. With copy false, every change made through the wrapper lands in
     * the caller's record.
     */
    public static PropertyWrapper wrap(ValueRecord value, boolean copy)
    {
        if (value == null)
        {
            return null;
        }
        ValueRecord v = value;
        if (copy)
        {
            v = new ValueRecord(value);
        }

        switch (v.getType())
        {
            case 447:
            {
                return new PropertyWrapper(v);
            }

            default:
            {
                throw new NotImplementedException(StringHelper.concat(new String[]{"No wrapper for ", EnumHelper.format(ByteTransform.class, v.getType())}));
            }
        }
    }

    PropertyWrapper(ValueRecord property)
    {
        this.property = property;
        computeMasks();
    }


    // state -1 leaves the flags undefined, 0 defines them as cleared, 1 defines them as set
    public final void setBits(long bits, byte state)
    {
        // Bits outside mask are dropped, and if none remain the value is left untouched. For type
        // 447 with bits 0x5, shiftedBits is 0x50000 and both pairs are cleared. State 0 then sets
        // 0x50000, and state 1 sets 0x50005.
        bits &= mask & 0xFFFFFFFFL;
        if ((bits & 0xFFFFFFFFL) == 0)
        {
            return;
        }

        long shiftedBits = (bits & 0xFFFFFFFFL) << (shiftAmount & 0x1F) & 0xFFFFFFFFL;
        // OR followed by XOR clears exactly the bits and shiftedBits positions and leaves every
        // other bit as it was.
        long cleanValue = ((property.getValue() | bits | shiftedBits) ^ bits ^ shiftedBits) & 0xFFFFFFFFL;
        if (state != -1)
        {
            cleanValue = (cleanValue | shiftedBits) & 0xFFFFFFFFL;
            if (state == 1)
            {
                cleanValue = (cleanValue | bits) & 0xFFFFFFFFL;
            }
        }
        property.setValue(cleanValue);
    }


    public final byte getBits(long bits)
    {
        // With several bits requested, the result is -1 only when none of their partner bits is
        // set. Otherwise it is 1 if any defined one is set. For example, value 0x10001 with bits
        // 0x3 gives checkMask 0x10000, which shifts to 0x1 and returns 1.
        long checkMask = property.getValue() & (bits & mask & 0xFFFFFFFFL) << (shiftAmount & 0x1F) & 0xFFFFFFFFL;
        // если вообще никакой старший бит не установлен - не определено (null)
        if ((checkMask & 0xFFFFFFFFL) == 0)
        {
            return (byte) -1;
        }
        // старшие биты должны сдвинуться
        checkMask = (checkMask & 0xFFFFFFFFL) >> shiftAmount & 0xFFFFFFFFL;
        return (property.getValue() & checkMask & 0xFFFFFFFFL) == 0 ? (byte) 0 : (byte) 1;
    }

    public final void copyFrom(ValueRecord other)
    {
        if (other == null)
        {
            return;
        }

        // A null source is a no-op, while a source of another type throws.
        if (other.getType() != property.getType())
        {
            throw new ArgumentException(StringHelper.concat(new String[]{"PropertyWrapper: wrong type of source property. Can't override ", EnumHelper.format(ByteTransform.class, property.getType()), " by ", EnumHelper.format(ByteTransform.class, other.getType())}));
        }

        // Only flags that the source marks as defined are copied; the others keep this record's
        // state. For example, with own value 0x10001 and source 0x20000, copyMask becomes 0x20002
        // and the result is 0x30001. Flag 1 becomes defined and cleared, and flag 0 is unchanged.
        long copyMask = other.getValue() & valueMask & 0xFFFFFFFFL;

        long b = (copyMask & 0xFFFFFFFFL) >> shiftAmount & 0xFFFFFFFFL;
        copyMask = (copyMask | b) & 0xFFFFFFFFL;

        long resetValue = ((property.getValue() | copyMask) ^ copyMask) & 0xFFFFFFFFL;

        copyMask = other.getValue() & copyMask & 0xFFFFFFFFL;
        copyMask = (copyMask | resetValue) & 0xFFFFFFFFL;

        property.setValue(copyMask);
    }

    private void computeMasks()
    {
        // Any type other than 447 keeps fieldCount 0. Both masks then stay empty, setBits does
        // nothing, and getBits always returns -1.
        switch (property.getType())
        {
            case 447:
            {
                fieldCount = 7;
                startBit = 0;
                valueBitIndex = 16;
                break;
            }

            default:
            {
                break;
            }
        }


        // Walks one start flag and one value flag upward fieldCount times. For type 447 this
        // yields mask 0x7F and valueMask 0x7F0000, with shiftAmount 16.
        long startFlag = 1L << (startBit & 0x1F) & 0xFFFFFFFFL;
        long valueFlag = 1L << (valueBitIndex & 0x1F) & 0xFFFFFFFFL;

        mask = 0;
        valueMask = 0;
        for (int i = 0; i < fieldCount; i++)
        {
            mask = (mask | startFlag) & 0xFFFFFFFFL;
            valueMask = (valueMask | valueFlag) & 0xFFFFFFFFL;
            // next
            startFlag = (startFlag & 0xFFFFFFFFL) << 1 & 0xFFFFFFFFL;
            valueFlag = (valueFlag & 0xFFFFFFFFL) << 1 & 0xFFFFFFFFL;
        }

        // shiftAmount is set only after the overlap check passes.
        if ((mask & valueMask & 0xFFFFFFFFL) != 0)
        {
            throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{"PropertyWrapper: the flag fields are overlapped for ", EnumHelper.format(ByteTransform.class, property.getType())}));
        }
        shiftAmount = valueBitIndex - startBit;
    }
}
