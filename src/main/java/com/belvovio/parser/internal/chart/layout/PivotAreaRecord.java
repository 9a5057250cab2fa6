/*
 * Serializes a pivot area into a record of type 247 whose body is 8 bytes, or 24 when the area has
 * a range. Both constructors call fill, which sizes data and then writes, in order, the field
 * reference, the rule type, a flag byte, the packed axis value and the optional range bounds.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.engine.core.framework.common.ByteConverter2;

/**
 * Pivot area record.
 */
class PivotAreaRecord extends BiffRecord
{
    PivotAreaRecord(PivotArea pivotArea)
    {
        fill(pivotArea, false);
    }

    PivotAreaRecord(PivotArea pivotArea, boolean pivotField)
    {
        fill(pivotArea, pivotField);
    }

    void fill(PivotArea pivotArea, boolean pivotField)
    {
        this.recordType = 247;

        // The fixed part is 8 bytes, and a range adds four 4-byte slots (first row, last row,
        // first column, last column), giving 24 in all.
        int offset = 8;
        if(pivotArea.hasRange())
        {
            offset += 16;
        }
        this.data = new byte[offset] ;
        // When pivotField is true, pivotArea.fieldIndex is ignored and the first four bytes hold
        // -1.
        if (pivotField)
        {
            System.arraycopy(ByteConverter2.fromInt32(-1), 0, this.data, 0, 4);
        }
        else
        {
            // A low byte of 0xFF maps to -1 and 0xFE maps to -2, both written as full 4-byte
            // values. For any other index only the first byte of the 16-bit conversion goes into
            // data[0], so bytes 1-3 stay zero.
            if ((pivotArea.fieldIndex & 0xFF) == 0xFF)
            {
                System.arraycopy(ByteConverter2.fromInt32(-1), 0, this.data, 0, 4);
            }
            else
            {
                if ((pivotArea.fieldIndex & 0xFF) == 0xFE)
                {
                    System.arraycopy(ByteConverter2.fromInt32(-2), 0, this.data, 0, 4);
                }
                else
                {
                    System.arraycopy(ByteConverter2.fromInt16((short)(pivotArea.fieldIndex & 0xFF)), 0, this.data, 0, 1);
                }
            }

        }

        this.data[4] = (byte)pivotArea.getRuleType();

        // Each boolean sets one bit: onlyData 1, onlyLabel 2, row grand 4, column grand 8, cache
        // index 16, outline 32, range 64, partial 128.
        byte b = 0;
        if (pivotArea.getOnlyData())
        {
            b |= 1;
        }

        if (pivotArea.getOnlyLabel())
        {
            b |= 2;
        }

        if (pivotArea.isRowGrandIncluded())
        {
            b |= 4;
        }

        if (pivotArea.isColumnGrandIncluded())
        {
            b |= 8;
        }

        if (pivotArea.isCacheIndex())
        {
            b |= 16;
        }

        if (pivotArea.isOutline())
        {
            b |= 32;
        }

        if (pivotArea.hasRange())
        {
            b |= 64;
        }

        if (pivotArea.isPartial())
        {
            b |= 128;
        }

        this.data[5] = (byte)b;
        int value1 = pivotArea.getAxisType() & 0xFF;
        int value2 = pivotArea.axisFlags & 0xFF;
        // The flags are shifted left by four and added to the axis type. For example, axis type 2
        // with flags 3 gives 2 + 48 = 50. Only the first two bytes of the 32-bit conversion are
        // copied, into offsets 6-7.
        int value3 = value1 + (value2 << 4);
        System.arraycopy(ByteConverter2.fromInt32(value3), 0, this.data, 6, 2);

        if (pivotArea.hasRange())
        {
            // Each bound is a single byte stored at the start of its 4-byte slot, and the other
            // three bytes of each slot stay zero.
            this.data[8] = pivotArea.firstRow;
            this.data[12] = pivotArea.lastRow;
            this.data[16] = pivotArea.firstColumn;
            this.data[20] = pivotArea.lastColumn;
        }

    }
}
