/*
 * Builds a two-byte data record of type 153 from a positive scale and an offset; a scale of zero
 * or less leaves both bytes zero.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.compat.system.ByteConverter2;

class ScaleRecord extends DataRecord {

    ScaleRecord(double num, int valid)
    {
        setRecordType(153);
        setDataLength(2);
        data = new byte[2];
        if (num > 0)
        {
            // Above 1 the offset is added after scaling; otherwise it joins the multiplier.
            // Example: num 1.5 with valid 0 gives 384, and num 0.5 with valid 0 gives 128. Only
            // the first two bytes of the converted int are kept.
            if (num > 1)
                System.arraycopy(ByteConverter2.toBytes((int) Math.floor(num * 256 + valid + 0.5)), 0, data, 0, 2);
            else
                System.arraycopy(ByteConverter2.toBytes((int) Math.floor(num * (256 + valid) + 0.5)), 0, data, 0, 2);
        }
    }
}
