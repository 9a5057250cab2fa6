/*
 * Reads a fixed 12-byte record: an unsigned 16-bit value, a signed 32-bit count, another unsigned
 * 16-bit value and an unsigned 32-bit value. Only the count is exposed. The other three are kept
 * so that write can emit them unchanged in the same order.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontformat;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.BitUtils;
import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;

public class SizedRecord extends Operand {
    private int count;
    private int firstValue = 0;
    private int secondValue = 0;
    /**
     * Held as a long so the full unsigned 32-bit range fits without turning negative.
     */
    private long wideValue = 0;

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    @Override
    protected void read(BinaryReader reader) {
        firstValue = BitUtils.readUInt16(reader);
        setCount(reader.readInt32());
        secondValue = BitUtils.readUInt16(reader);
        wideValue = BitUtils.readUInt32(reader);
    }

    @Override
    protected void write(BinaryWriter writer) {
        BitUtils.writeUInt16(writer, firstValue);
        writer.writeInt32(getCount());
        BitUtils.writeUInt16(writer, secondValue);
        BitUtils.writeUInt32(writer, wideValue);
    }
}
