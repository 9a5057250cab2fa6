/*
 * Holds a 64-entry quantization table with a packed precision and id byte, and reads or writes
 * sets of tables in a marker-segment layout. createScaled derives a table from a base table and a
 * quality percentage; readTables parses every table of one segment and writeTables emits a whole
 * array as one segment, both mapping positions through ZigZagOrder. copy, clone and CloneTo take
 * over the info byte and share the values array rather than duplicating it.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.common.imaging.runtime.Collections.Generic.List;
import com.belvovio.parser.internal.common.imaging.runtime.dotnet.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.ZigZagOrder;

/**
 * Quantization table used for quantizing DCT values during compression.
 */
public class QuantizationTable extends ObservableBase {
    
    /**
     * Table values.
    */
    public int[] values;
    
    /**
     * Precision (high 4 bits) and destination table ID (low 4 bits).
    */
    public byte tableInfo;
    
    /**
     * Precision flag: 0 for 8-bit values, otherwise 16-bit values.
     * 
     * @return The precision flag.
     */
    public final byte getPrecision() {
        // High nibble: an info byte of 0x13 gives precision 1 and table id 3.
        return ((byte)(((int)this.tableInfo & 255) >>> 4));
    }
    
    public final void setPrecision(byte value) {
        // Keeps the low nibble (table id) and places value in the high nibble.
        this.tableInfo = ((byte)(((int)this.tableInfo & 15) | (((int)value & 255) << 4)));
    }
    
    /**
     * Destination table ID.
     * 
     * @return The destination table ID.
     */
    public final byte getTableId() {
        return ((byte)(((int)this.tableInfo & 255) & 15));
    }
    
    public final void setTableId(byte value) {
        // Keeps the high nibble (precision) and ORs value into the byte.
        this.tableInfo = ((byte)(((int)this.tableInfo & 255) & 240 | ((int)value & 255)));
    }
    
    /**
     * Creates a scaled table from a standard table.
     * 
     * @param tableId The destination table ID.
     * @param baseQuantization The base table values.
     * @param quality The quality factor in percent.
     * @param useLuminance Whether the values are limited to 255 instead of 65535.
     */
    public static QuantizationTable createScaled(byte tableId, byte[] baseQuantization, int quality, boolean useLuminance) {
        QuantizationTable qt = new QuantizationTable();
        qt.setTableId(tableId);
        qt.setPrecision(((byte)0));
        int[] tableValues = new int[64];
        for (int i = 0; i < 64; i++) {
            // Rounds to nearest: base 16 at quality 50 gives (800 + 50) / 100 = 8.
            int value = ((((int)baseQuantization[i] & 255) * quality) + 50) / 100;
            // A result of 0 is raised to 1, so every entry is positive.
            if (value <= 0) {
                value = 1;
            }
            if (useLuminance) {
                if (value > 255) {
                    value = 255;
                }
            }
            else {
                if (value > 65535) {
                    value = 65535;
                }
                // Once any entry exceeds 255 the table is marked 16-bit; later entries do not
                // reset it.
                if (value > 255) {
                    qt.setPrecision(((byte)1));
                }
            }
            tableValues[i] = value & 65535;
        }
        qt.values = tableValues;
        return qt;
    }
    
    public static QuantizationTable[] readTables(BufferedStreamReader r) {
        List<QuantizationTable> tables = new List<QuantizationTable>();
        int[] lengthOut = new int[1];
        r.readUInt16(lengthOut);
        int length = lengthOut[0];
        // pos starts at 2 because the length counts its own two bytes; each table adds 1 + 64 or 1
        // + 128 bytes, so length 67 holds one 8-bit table and 132 two.
        int pos = 2;
        while (pos < length) {
            QuantizationTable qt = new QuantizationTable();
            int[] infoOut = new int[1];
            r.readByte(infoOut);
            int tmp = infoOut[0];
            qt.tableInfo = (byte)tmp;
            pos++;
            int[] values = new int[64];
            if ((qt.getPrecision() & 255) == 0) {
                for (int i = 0; i < 64; i++) {
                    int[] valueOut = new int[1];
                    r.readByte(valueOut);
                    tmp = valueOut[0];
                    pos = pos + 1;
                    // Stream value i lands at index getOrder()[i]; writeTables reads from the same
                    // index, so reading then writing keeps the stream order.
                    values[ZigZagOrder.getOrder()[i]] = tmp & 65535;
                }
            }
            else {
                for (int i = 0; i < 64; i++) {
                    int[] valueOut = new int[1];
                    r.readUInt16(valueOut);
                    tmp = valueOut[0];
                    pos = pos + 2;
                    values[ZigZagOrder.getOrder()[i]] = tmp & 65535;
                }
            }
            qt.values = values;
            // The copy holds the same values array, not a duplicate.
            tables.addItem(qt.copy());
        }
        return tables.toArray(new QuantizationTable[0]);
    }
    
    /**
     * Writes the quantization tables to the provided writer.
     * 
     * @param writer The stream writer.
     * @param qts The quantization tables.
     */
    static void writeTables(DeflateStream writer, QuantizationTable[] qts) {
        writer.writeByte(((byte)255));
        writer.writeByte(((byte)219));
        int size = 2;
        for (QuantizationTable qt : qts) {
            // An 8-bit table takes 65 bytes (info plus 64) and a 16-bit one 129; the start value 2
            // covers the length field itself.
            size += (64 * ((int)qt.getPrecision() & 255)) + 65;
            size &= 65535;
        }
        writer.writeUInt16(size);
        for (QuantizationTable qt : qts) {
            writer.writeByte(qt.tableInfo);
            int[] values = qt.values;
            if ((qt.getPrecision() & 255) == 0) {
                for (int i = 0; i < 64; i++) {
                    int value = values[ZigZagOrder.getOrder()[i]];
                    // In 8-bit mode only the low 8 bits of each value are written.
                    writer.writeByte(((byte)value));
                }
            }
            else {
                for (int i = 0; i < 64; i++) {
                    writer.writeUInt16(values[ZigZagOrder.getOrder()[i]]);
                }
            }
        }
    }
    
    public void copyInto(QuantizationTable target) {
        QuantizationTable qt = (target == null)?new QuantizationTable():target;
        qt.tableInfo = this.tableInfo;
        // Assigns the reference, so both tables share one values array and a change to an entry
        // shows in both.
        qt.values = this.values;
    }
    
    public QuantizationTable copy() {
        QuantizationTable clone = new QuantizationTable();
        this.copyInto(clone);
        return clone;
    }
    
    @Override
    public Object clone() {
        return this.copy();
    }
    
    private boolean isEqualTo(QuantizationTable other) {
        // Equal when the info bytes match and ObjectUtils.referenceOrEquals accepts the two value
        // arrays.
        return (other.tableInfo == this.tableInfo) && ObjectUtils.referenceOrEquals(other.values, this.values);
    }
    
    @Override
    public boolean equals(Object obj) {
        // Null gives false, the same instance true, and any other type false before values are
        // compared.
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (!(obj instanceof QuantizationTable)) {
            return false;
        }
        return this.isEqualTo(((QuantizationTable)obj));
    }
    
    @Override
    public Object Clone() {
        return this.copy();
    }
    
    @Override
    public void CloneTo(Object target) {
        // The cast throws for a target that is not a QuantizationTable.
        copyInto(((QuantizationTable)target));
    }
}
