package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.imaging.codecs.core.internal.dct.DctConstants;
import com.belvovio.parser.internal.imaging.codecs.core.internal.dct.ZigZag;
import com.belvovio.parser.internal.imaging.codecs.core.system.collections.generic.List;

/**
 * Quatization table with 1 or 2 bytes length precision.
 */
public class QuantTable
{
    /**
     * Precision (top 4 bits) + Table Id (bottom 4 bits)
     */
    public byte precisionAndId;
    /**
     * Values
     */
    public int[] values = new int[DctConstants.BLOCK_SIZE];

    /**
     * Gets the precision.
     * @return Precision.
     */
    public byte getPrecision()
    {
        // Precision lives in the high nibble: 0 means 8-bit values, non-zero means 16-bit values.
        return (byte) ((this.precisionAndId & 0xFF) >> 4);
    }

    /**
     * Sets the precision.
     * @param value Precision value
     */
    public void setPrecision(byte value)
    {
        this.precisionAndId = (byte) ((this.precisionAndId & 0x0F) | ((value & 0xFF) << 4));
    }

    /**
     * Gets the identifier.
     * @return Identifier.
     */
    public byte getId()
    {
        return (byte) ((this.precisionAndId & 0xFF) & 0xF);
    }

    /**
     * Sets the identifier.
     * @param value Identifier value.
     */
    public void setId(byte value)
    {
        this.precisionAndId = (byte) (this.precisionAndId & 0xF0 | (value & 0xFF));
    }

    /**
     * Creates a scaled quant table identified by the specified id.
     *
     * @param id        Table id.
     * @param src       Source table.
     * @param scale     Scale value.
     * @param isChroma  If set to <c>true</c> values are clamped to 255.
     * @return Scaled quant table with the specified id.
     */
    public static QuantTable createScaled(byte id, byte[] src, int scale, boolean isChroma)
    {
        QuantTable table = new QuantTable();

        table.setId(id);
        table.setPrecision((byte) 0);

        for (int k = 0; k < DctConstants.BLOCK_SIZE; k++)
        {
            // Scales as a percentage with rounding: value 16 at scale 50 gives (800 + 50) / 100 =
            // 8.
            int value = ((src[k] & 0xFF) * scale + 50) / 100;

            // Clamped to at least 1 and at most 32767 so each entry stays a non-zero positive
            // 16-bit value.
            if (value <= 0)
            {
                value = 1;
            }

            if (value > 32767)
            {
                value = 32767;
            }

            if (isChroma && value > 255)
            {
                value = 255;
            }

            if (value > 255)
            {
                table.setPrecision((byte) 1);
            }

            table.values[k] = (value & 0xFFFF);
        }

        return table;
    }

    /**
     * Reads all the quant tables from the specified reader.
     * @param reader The reader.
     * @return Quant table array.
     */
    public static QuantTable[] readAll(JpegMarkerReader reader)
    {
        List list = new List<QuantTable>();

        int[] len = new int[]{0};
        reader.readWord(len);
        // The segment length includes its own 2 length bytes, so pos starts at 2 and counts bytes
        // consumed up to end.
        int end = len[0];
        int pos = 2;

        while (pos < end)
        {
            QuantTable table = new QuantTable();

            int[] z = new int[]{0};
            reader.readByte(z);

            table.precisionAndId = (byte) z[0];

            pos++;

            // Values arrive in zigzag order and are stored back at their natural positions through
            // ZigZag.ORDER.
            for (int k = 0; k < DctConstants.BLOCK_SIZE; k++)
            {
                int v = 0;

                // Precision is read per table, so one segment may mix 8-bit and 16-bit tables.
                if ((table.getPrecision() & 0xFF) == 0)
                {
                    z = new int[]{0};
                    reader.readByte(z);
                    v = z[0];
                    pos++;
                }
                else
                {
                    z = new int[]{0};
                    reader.readWord(z);
                    v = z[0];
                    pos += 2;
                }

                table.values[ZigZag.ORDER[k]] = (v & 0xFFFF);
            }

            list.addItem(table);
        }

        return (QuantTable[]) list.toArray(new QuantTable[0]);
    }

    /**
     * Writes all quant tables to JPEG stream.
     *
     * @param writer Writer.
     * @param tables Quant tables array.
     */
    static void writeAll(BigEndianWriter writer, QuantTable[] tables)
    {
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xDB);

        int len = 2;

        for (QuantTable table : tables)
        {
            // Each table takes 1 id byte plus 64 values; an 8-bit table adds 65, a 16-bit one 65 +
            // 64 = 129 under a precision of 1.
            len += 65 + (DctConstants.BLOCK_SIZE * (table.getPrecision() & 0xFF));

            len &= 0xFFFF;
        }

        writer.writeShort(len);

        for (QuantTable table : tables)
        {
            writer.writeByte(table.precisionAndId);

            for (int k = 0; k < DctConstants.BLOCK_SIZE; k++)
            {
                if ((table.getPrecision() & 0xFF) == 0)
                {
                    // Written in zigzag order to mirror readAll.
                    writer.writeByte((byte) (table.values[ZigZag.ORDER[k]] & 0xFF));
                }
                else
                {
                    writer.writeShort(table.values[ZigZag.ORDER[k]]);
                }
            }
        }
    }
}
