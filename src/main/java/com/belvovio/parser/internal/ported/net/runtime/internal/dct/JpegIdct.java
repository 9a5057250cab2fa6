/*
 * Rebuilds 8x8 pixel blocks from quantized coefficients for decoding. The constructor copies, for
 * each component id, the values of the quantization table whose id matches that component's table
 * id. reconstructBlock and reconstructBlockShort look that copy up by component id. They
 * dequantize during a column pass into the caller's scratch array, then run a row pass that maps
 * each rounded result through a caller-supplied lookup table into the output bytes. Both skip the
 * full transform for any column or row whose AC terms are all zero. The byte variant indexes from
 * tableOffset+128 with 10-bit indices; the short variant indexes from tableOffset+2048 with 14-bit
 * indices and shifts each entry right by 4.
 */
package com.belvovio.parser.internal.ported.net.runtime.internal.dct;

import com.belvovio.parser.internal.ported.net.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.jpeg4.DecodeParams;
import com.belvovio.parser.internal.jpeg4.QuantizationTable;
import com.belvovio.parser.internal.jpeg4.RenderState;

/**
 * Keeps only the per-component dequantization factors and the state they were read from; the
 * reconstruct methods keep nothing between calls.
 */
public class JpegIdct {
    /**
     * Maps a component id, masked to 0..255, to a 64-entry copy of its table values, indexed the
     * same way as the coefficient data.
     */
    private final Dictionary<Integer, int[]> scaleTables;
    private final RenderState jpegInfo;

    public JpegIdct(RenderState jpegInfo)
    {
        this.jpegInfo = jpegInfo;

        //copy the quantization table used by each component
        scaleTables = new Dictionary<Integer, int[]>();
        // Each component gets its own array even when several components share a table id.
        for (DecodeParams component : this.jpegInfo.getFilter().getComponents())
        {
            final int[] scales = new int[64];
            scaleTables.set_Item(component.getComponentId() & 0xff, scales);

            // Scans the tables and copies the first one whose id matches; if none matches, the
            // array stays zero, so every block of that component decodes to the single table entry
            // at tableBase.
            Dictionary.ValueCollection.Enumerator tables = this.jpegInfo.getTiles().getValues().iterator().Clone();
            while (tables.hasNext())
            {
                QuantizationTable table = ((QuantizationTable) tables.next()).copy();

                if ((table.getTableId() & 0xff) != (component.getTableId() & 0xff))
                {
                    continue;
                }

                // Copies exactly 64 values, so a matching table must hold at least 64.
                System.arraycopy(table.values, 0, scales, 0, 64);
                break;
            }
        }
    }

    /*
      Inverse discrete cosine transform with dequantization.
      Results are written through the range-limit table.
    */
    public final void reconstructBlock(short[] data, int componentId, byte[] colorMap, int dstRow, int dstOfs, int level, byte[] threeBytesRed, int tableOffset, int[] tmp)
    {
        int i, s, d;

        //Process columns of input data
        s = 0;
        d = 0;

        int scaleAddr = 0;

        // componentId must be a key the constructor made. data holds 64 coefficients, with row k
        // and column s at s + 8k. tmp must hold 64 ints; the column pass writes all of them before
        // the row pass reads them.
        int[] scaleTable = (int[]) scaleTables.get_Item(componentId);
        // Indices are offset by 128, and the 0x3FF mask allows up to 1023 more, so the table must
        // hold at least tableOffset + 128 + 1024 entries.
        int tableBase = tableOffset + 128;

        // Column pass: s, d and scaleAddr all name the current column and move by one each step,
        // while i counts down the 8 columns.
        for (i = 8; i > 0; i--, s++, d++, scaleAddr++)
        {
            // OR-ing the seven AC terms of the column tests them all for zero at once.
            if ((data[s + 8] | data[s + 16] | data[s + 24] | data[s + 32] | data[s + 40] | data[s + 48] | data[s + 56]) != 0)
            {
                /*
                  Non zero data coeffs in column.
                  Calculate even's.
                */
                int c2 = data[s + 16] * scaleTable[scaleAddr + 16];
                int c6 = data[s + 48] * scaleTable[scaleAddr + 48];
                int z1 = (c2 + c6) * 4433;
                int even2 = z1 + c6 * -15137;
                int even3 = z1 + c2 * 6270;
                int c0 = data[s] * scaleTable[scaleAddr];
                int c4 = data[s + 32] * scaleTable[scaleAddr + 32];
                // Shifting by 13 brings the DC and row-4 terms onto the 2^13 fixed-point scale of
                // the multiplied terms before they are combined.
                int even0 = c0 + c4 << 13;
                int even1 = c0 - c4 << 13;
                int b10 = even0 + even3;
                int b13 = even0 - even3;
                int b11 = even1 + even2;
                int b12 = even1 - even2;

                /*Calculate odds.*/
                int c7 = data[s + 56] * scaleTable[scaleAddr + 56];
                int c5 = data[s + 40] * scaleTable[scaleAddr + 40];
                int c3 = data[s + 24] * scaleTable[scaleAddr + 24];
                int c1 = data[s + 8] * scaleTable[scaleAddr + 8];
                int sum71 = c7 + c1;
                int sum53 = c5 + c3;
                int sum73 = c7 + c3;
                int sum51 = c5 + c1;
                int z5 = (sum73 + sum51) * 9633;
                int o7 = c7 * 2446;
                int o5 = c5 * 16819;
                int o3 = c3 * 25172;
                int o1 = c1 * 12299;
                int r1 = sum71 * -7373;
                int r2 = sum53 * -20995;
                int r3 = sum73 * -16069;
                int r4 = sum51 * -3196;
                int r3z = r3 + z5;
                int r4z = r4 + z5;
                int odd0 = o7 + (r1 + r3z);
                int odd1 = o5 + (r2 + r4z);
                int odd2 = o3 + (r2 + r3z);
                int odd3 = o1 + (r1 + r4z);

                // Outputs pair up as b10 plus or minus odd3 for rows 0 and 7, b11 with odd2 for
                // rows 1 and 6, b12 with odd1 for rows 2 and 5, and b13 with odd0 for rows 3 and
                // 4.
                tmp[d] = b10 + odd3 + 1024 >> 11;
                tmp[d + 56] = b10 - odd3 + 1024 >> 11;
                tmp[d + 8] = b11 + odd2 + 1024 >> 11;
                tmp[d + 48] = b11 - odd2 + 1024 >> 11;
                tmp[d + 16] = b12 + odd1 + 1024 >> 11;
                tmp[d + 40] = b12 - odd1 + 1024 >> 11;
                tmp[d + 24] = b13 + odd0 + 1024 >> 11;
                tmp[d + 32] = b13 - odd0 + 1024 >> 11;
            }
            else
            {
                /* Only the DC coeff is non zero in this column.*/
                int p3 = data[s + 0] * scaleTable[scaleAddr + 0] << 2;

                tmp[d + 8*0] = p3;
                tmp[d + 8*1] = p3;
                tmp[d + 8*2] = p3;
                tmp[d + 8*3] = p3;
                tmp[d + 8*4] = p3;
                tmp[d + 8*5] = p3;
                tmp[d + 8*6] = p3;
                tmp[d + 8*7] = p3;
            }
        }

        s = 0;
        // level is the output row stride; each row writes 8 bytes starting at dAddr and then moves
        // down one row.
        int dAddr = dstRow * level + dstOfs;

        for (i = 0; i < 8; i++, s += 8, dAddr += level)
        {
            // The row test ORs the seven AC terms, as the column pass did.
            if ((tmp[s + 1] | tmp[s + 2] | tmp[s + 3] | tmp[s + 4] | tmp[s + 5] | tmp[s + 6] | tmp[s + 7]) != 0)
            {

                /*
                  Non zero coeffs in this row.
                  Even coeffs.
                */
                int c2 = tmp[s + 2];
                int c6 = tmp[s + 6];
                int z1 = (c2 + c6) * 4433;
                int even2 = z1 + c6 * -15137;
                int even3 = z1 + c2 * 6270;
                int even0 = tmp[s] + tmp[s + 4] << 13;
                int even1 = tmp[s] - tmp[s + 4] << 13;
                int b10 = even0 + even3;
                int b13 = even0 - even3;
                int b11 = even1 + even2;
                int b12 = even1 - even2;

                /* Odd coeffs.*/
                int c7 = tmp[s + 7];
                int c5 = tmp[s + 5];
                int c3 = tmp[s + 3];
                int c1 = tmp[s + 1];
                int sum71 = c7 + c1;
                int sum53 = c5 + c3;
                int sum73 = c7 + c3;
                int sum51 = c5 + c1;
                int z5 = (sum73 + sum51) * 9633;
                int o7 = c7 * 2446;
                int o5 = c5 * 16819;
                int o3 = c3 * 25172;
                int o1 = c1 * 12299;
                int r1 = sum71 * -7373;
                int r2 = sum53 * -20995;
                int r3 = sum73 * -16069;
                int r4 = sum51 * -3196;
                int r3z = r3 + z5;
                int r4z = r4 + z5;
                int odd0 = o7 + (r1 + r3z);
                int odd1 = o5 + (r2 + r4z);
                int odd2 = o3 + (r2 + r3z);
                int odd3 = o1 + (r1 + r4z);

                /*
                        Save the calculated values to the output buffer.
                        The range-limit table clamps negative or too high values,
                        the index is limited to the range 0-0x3FF.
                */
                colorMap[dAddr] = threeBytesRed[tableBase + ((b10 + odd3 + 131072 >> 18) & 0x3FF)];
                colorMap[dAddr + 7] = threeBytesRed[tableBase + ((b10 - odd3 + 131072 >> 18) & 0x3FF)];
                colorMap[dAddr + 1] = threeBytesRed[tableBase + ((b11 + odd2 + 131072 >> 18) & 0x3FF)];
                colorMap[dAddr + 6] = threeBytesRed[tableBase + ((b11 - odd2 + 131072 >> 18) & 0x3FF)];
                colorMap[dAddr + 2] = threeBytesRed[tableBase + ((b12 + odd1 + 131072 >> 18) & 0x3FF)];
                colorMap[dAddr + 5] = threeBytesRed[tableBase + ((b12 - odd1 + 131072 >> 18) & 0x3FF)];
                colorMap[dAddr + 3] = threeBytesRed[tableBase + ((b13 + odd0 + 131072 >> 18) & 0x3FF)];
                colorMap[dAddr + 4] = threeBytesRed[tableBase + ((b13 - odd0 + 131072 >> 18) & 0x3FF)];
            }
            else
            {
                /*Single color for all values.*/
                byte b1 = threeBytesRed[tableBase + ((tmp[s] + 16 >> 5) & 0x3FF)];

                colorMap[dAddr] = b1;
                colorMap[dAddr + 1] = b1;
                colorMap[dAddr + 2] = b1;
                colorMap[dAddr + 3] = b1;
                colorMap[dAddr + 4] = b1;
                colorMap[dAddr + 5] = b1;
                colorMap[dAddr + 6] = b1;
                colorMap[dAddr + 7] = b1;
            }
        }

    }

    /**
     * Runs the same two passes as reconstructBlock, but reads a short range-limit table and
     * narrows each entry to a byte.
     */
    public final void reconstructBlockShort(short[] data, int componentId, byte[] colorMap, int dstRow, int dstOfs, int level, short[] threeBytesRed, int tableOffset, int[] tmp)
    {
        int i, s, d;

        //Process columns of input data
        s = 0;
        d = 0;

        int scaleAddr = 0;

        int[] scaleTable = (int[]) scaleTables.get_Item(componentId);
        // The short table is offset by 2048 and indexed with 14-bit results, so it must hold at
        // least tableOffset + 2048 + 16384 entries.
        int tableBase = tableOffset + 2048;

        // The column pass matches reconstructBlock's, including the shortcut for columns whose AC
        // terms are all zero, with its gain of 4.
        for (i = 8; i > 0; i--, s++, d++, scaleAddr++)
        {
            if ((data[s + 8] | data[s + 16] | data[s + 24] | data[s + 32] | data[s + 40] | data[s + 48] | data[s + 56]) != 0)
            {
                /*
                    Non zero data coeffs in column.
                    Calculate even's.
                */
                int c2 = data[s + 16] * scaleTable[scaleAddr + 16];
                int c6 = data[s + 48] * scaleTable[scaleAddr + 48];
                int z1 = (c2 + c6) * 4433;
                int even2 = z1 + c6 * -15137;
                int even3 = z1 + c2 * 6270;
                int c0 = data[s] * scaleTable[scaleAddr];
                int c4 = data[s + 32] * scaleTable[scaleAddr + 32];
                int even0 = c0 + c4 << 13;
                int even1 = c0 - c4 << 13;
                int b10 = even0 + even3;
                int b13 = even0 - even3;
                int b11 = even1 + even2;
                int b12 = even1 - even2;

                /*Calculate odds.*/
                int c7 = data[s + 56] * scaleTable[scaleAddr + 56];
                int c5 = data[s + 40] * scaleTable[scaleAddr + 40];
                int c3 = data[s + 24] * scaleTable[scaleAddr + 24];
                int c1 = data[s + 8] * scaleTable[scaleAddr + 8];
                int sum71 = c7 + c1;
                int sum53 = c5 + c3;
                int sum73 = c7 + c3;
                int sum51 = c5 + c1;
                int z5 = (sum73 + sum51) * 9633;
                int o7 = c7 * 2446;
                int o5 = c5 * 16819;
                int o3 = c3 * 25172;
                int o1 = c1 * 12299;
                int r1 = sum71 * -7373;
                int r2 = sum53 * -20995;
                int r3 = sum73 * -16069;
                int r4 = sum51 * -3196;
                int r3z = r3 + z5;
                int r4z = r4 + z5;
                int odd0 = o7 + (r1 + r3z);
                int odd1 = o5 + (r2 + r4z);
                int odd2 = o3 + (r2 + r3z);
                int odd3 = o1 + (r1 + r4z);

                // Each output is rounded by adding 1024 before the shift by 11, as in the byte
                // variant.
                tmp[d] = b10 + odd3 + 1024 >> 11;
                tmp[d + 56] = b10 - odd3 + 1024 >> 11;
                tmp[d + 8] = b11 + odd2 + 1024 >> 11;
                tmp[d + 48] = b11 - odd2 + 1024 >> 11;
                tmp[d + 16] = b12 + odd1 + 1024 >> 11;
                tmp[d + 40] = b12 - odd1 + 1024 >> 11;
                tmp[d + 24] = b13 + odd0 + 1024 >> 11;
                tmp[d + 32] = b13 - odd0 + 1024 >> 11;
            }
            else
            {
                /*
                    Only the DC coeff is non zero in this column.
                */
                int p3 = data[s + 0] * scaleTable[scaleAddr + 0] << 2;

                tmp[d + 8*0] = p3;
                tmp[d + 8*1] = p3;
                tmp[d + 8*2] = p3;
                tmp[d + 8*3] = p3;
                tmp[d + 8*4] = p3;
                tmp[d + 8*5] = p3;
                tmp[d + 8*6] = p3;
                tmp[d + 8*7] = p3;
            }
        }

        s = 0;
        // level is the row stride of colorMap, as in reconstructBlock.
        int dAddr = dstRow * level + dstOfs;

        for (i = 0; i < 8; i++, s += 8, dAddr += level)
        {
            if ((tmp[s + 1] | tmp[s + 2] | tmp[s + 3] | tmp[s + 4] | tmp[s + 5] | tmp[s + 6] | tmp[s + 7]) != 0)
            {
                /*
                    Non zero coeffs in this row.
                    Even coeffs.
                */
                int c2 = tmp[s + 2];
                int c6 = tmp[s + 6];
                int z1 = (c2 + c6) * 4433;
                int even2 = z1 + c6 * -15137;
                int even3 = z1 + c2 * 6270;
                int even0 = tmp[s] + tmp[s + 4] << 13;
                int even1 = tmp[s] - tmp[s + 4] << 13;
                int b10 = even0 + even3;
                int b13 = even0 - even3;
                int b11 = even1 + even2;
                int b12 = even1 - even2;

                /*
                  Odd coeffs.
                */
                int c7 = tmp[s + 7];
                int c5 = tmp[s + 5];
                int c3 = tmp[s + 3];
                int c1 = tmp[s + 1];
                int sum71 = c7 + c1;
                int sum53 = c5 + c3;
                int sum73 = c7 + c3;
                int sum51 = c5 + c1;
                int z5 = (sum73 + sum51) * 9633;
                int o7 = c7 * 2446;
                int o5 = c5 * 16819;
                int o3 = c3 * 25172;
                int o1 = c1 * 12299;
                int r1 = sum71 * -7373;
                int r2 = sum53 * -20995;
                int r3 = sum73 * -16069;
                int r4 = sum51 * -3196;
                int r3z = r3 + z5;
                int r4z = r4 + z5;
                int odd0 = o7 + (r1 + r3z);
                int odd1 = o5 + (r2 + r4z);
                int odd2 = o3 + (r2 + r3z);
                int odd3 = o1 + (r1 + r4z);

                /*
                        Save the calculated values to the output buffer.
                        The range-limit table clamps negative or too high values,
                        the index is limited to the range 0-0x3FFF.
                */
                colorMap[dAddr] = (byte) (threeBytesRed[tableBase + ((b10 + odd3 + 131072 >> 18) & 0x3FFF)] >> 4);
                colorMap[dAddr + 7] = (byte) (threeBytesRed[tableBase + ((b10 - odd3 + 131072 >> 18) & 0x3FFF)] >> 4);
                colorMap[dAddr + 1] = (byte) (threeBytesRed[tableBase + ((b11 + odd2 + 131072 >> 18) & 0x3FFF)] >> 4);
                colorMap[dAddr + 6] = (byte) (threeBytesRed[tableBase + ((b11 - odd2 + 131072 >> 18) & 0x3FFF)] >> 4);
                colorMap[dAddr + 2] = (byte) (threeBytesRed[tableBase + ((b12 + odd1 + 131072 >> 18) & 0x3FFF)] >> 4);
                colorMap[dAddr + 5] = (byte) (threeBytesRed[tableBase + ((b12 - odd1 + 131072 >> 18) & 0x3FFF)] >> 4);
                colorMap[dAddr + 3] = (byte) (threeBytesRed[tableBase + ((b13 + odd0 + 131072 >> 18) & 0x3FFF)] >> 4);
                colorMap[dAddr + 4] = (byte) (threeBytesRed[tableBase + ((b13 - odd0 + 131072 >> 18) & 0x3FFF)] >> 4);
            }
            else
            {
                /*
                    Single color for all values.
                */
                byte b1 = (byte) (threeBytesRed[tableBase + ((tmp[s] + 16 >> 5) & 0x3FFF)] >> 4);
                colorMap[dAddr] = b1;
                colorMap[dAddr + 1] = b1;
                colorMap[dAddr + 2] = b1;
                colorMap[dAddr + 3] = b1;
                colorMap[dAddr + 4] = b1;
                colorMap[dAddr + 5] = b1;
                colorMap[dAddr + 6] = b1;
                colorMap[dAddr + 7] = b1;
            }
        }
    }
}
