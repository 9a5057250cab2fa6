/*
 * Models one quantization table as a packed byte, holding precision in the high nibble and table
 * id in the low nibble, plus CodecSettings.defaultSize values kept in natural order. readTables
 * parses a table segment from a JpegMarkerReader, mapping stream positions through
 * ZigzagTable.order. writeTables writes the 0xFF 0xDB marker, the length and each table back out
 * in that same zigzag order. createScaled builds a table by scaling a base table by a percentage.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.imaging.core.CodecSettings;
import com.belvovio.parser.internal.imaging.core.ZigzagTable;
import com.belvovio.parser.internal.vendor.common.lib.internal.collections.ObjectList;

public class QuantTable {
    public byte packedInfo;

    public int[] quantValues = new int[CodecSettings.defaultSize];

    public byte getPrecision() {
        // Masking with 255 before shifting stops sign extension; packed 0x13 gives precision 1.
        return (byte)((this.packedInfo & 255) >> 4);
    }

    public void setPrecision(byte tmp) {
        this.packedInfo = (byte) ((this.packedInfo & 0x0F) | (((tmp & 255) << 4)));
    }

    public byte getTableId() {
        return (byte)((this.packedInfo & 255) & 15);
    }

    public void setTableId(byte tmp) {
        this.packedInfo = (byte) ((this.packedInfo & 0xF0) | (tmp & 0xFF));
    }

    public static QuantTable createScaled(byte id, byte[] baseTable, int scale, boolean isChroma) {
        QuantTable result = new QuantTable();
        result.setTableId(id);
        result.setPrecision((byte)0);

        for (int i = 0; i < CodecSettings.defaultSize; i++) {
            // Percentage scaling with rounding: base 16 at scale 50 gives (800 + 50) / 100 = 8.
            int value = (((baseTable[i] & 0xFF) * scale + 50) / 100);
            // Each value is clamped to 1..32767, and chroma tables are further capped at 255.
            value = (value <= 0) ? 1 : value;
            value = (value > 32767) ? 32767 : value;
            value = ((isChroma) && (value > 255)) ? 255 : value;
            // Any value above 255 switches the table to 16-bit entries, which writeTables then
            // emits as two bytes.
            if (value > 255) {
                result.setPrecision((byte)1);
            }
            result.quantValues[i] = value & 65535;
        }
        return result;
    }

    public static QuantTable[] readTables(JpegMarkerReader reader) {
        ObjectList<QuantTable> tables = new ObjectList<>();
        int base = 0;

        int[] length = new int[] { 0 };
        reader.readUInt16(length);
        // The segment length counts its own two bytes, so the consumed-byte count starts at 2 and
        // tables are read until it reaches the length.
        base = (base + 2);
        while (base < length[0]) {
            QuantTable table = new QuantTable();

            int[] quantValue = new int[] { 0 };
            reader.readByte(quantValue);
            table.packedInfo = (byte)quantValue[0];
            base = (base + 1);

            for (int i = 0; i < CodecSettings.defaultSize; i++) {
                quantValue = new int[] { 0 };

                // Precision 0 means 8-bit entries; any other value reads 16-bit entries.
                if ((table.getPrecision() & 255) == 0) {
                    reader.readByte(quantValue);
                    base = (base + 1);
                } else {
                    reader.readUInt16(quantValue);
                    base = (base + 2);
                }
                // Stream order is zigzag; order[i] gives the natural index for the i-th value
                // read.
                table.quantValues[ZigzagTable.order[i]] = quantValue[0] & 65535;
            }
            tables.addItem(table);
        }
        return tables.toArray(new QuantTable[0]);
    }

    static void writeTables(JpegMarkerWriter binWriter, QuantTable[] tables) {
        binWriter.writeByte((byte)255);
        binWriter.writeByte((byte)219);

        int length = 2;
        for (QuantTable t : tables) {
            // Each table adds 1 packed byte, 64 bytes, and defaultSize more bytes per unit of
            // precision; one 8-bit table gives 2 + 1 + 64 = 67.
            length = (length + 1 + 64 + CodecSettings.defaultSize * (t.getPrecision() & 255)) & 65535;
        }

        binWriter.writeUInt16(length);

        for (QuantTable table : tables) {
            binWriter.writeByte(table.packedInfo);
            for (int i = 0; i < CodecSettings.defaultSize; i++) {
                if ((table.getPrecision() & 255) == 0) {

                    // 8-bit tables keep only the low byte of each value.
                    binWriter.writeByte((byte)(table.quantValues[ZigzagTable.order[i]] & 255));
                } else {
                    binWriter.writeUInt16(table.quantValues[ZigzagTable.order[i]]);
                }
            }
        }
    }
}
