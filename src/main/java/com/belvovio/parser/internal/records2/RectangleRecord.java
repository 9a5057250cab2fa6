/*
 * Reads and writes a fixed 32-byte record made of a 32-bit flag word, six floats stored as raw
 * 32-bit patterns, one extra byte and three padding bytes. read and write walk the fields in the
 * same order, and size() reports the total, so all three must change together if the layout
 * changes. The boolean accessors each own one of the low four bits of the flag word, which write
 * emits as it stands.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader;
import com.belvovio.parser.internal.imaging.io.StreamWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;

public class RectangleRecord extends AtomRecord {
    
    /**
     * Read and written whole, so any bits above the low four that come from input survive a
     * read/write round trip unchanged.
     */
    private int flags;
    
    private float value1;
    
    private float value2;
    
    private float value3;
    
    private float value4;
    
    private float value5;
    
    private float value6;
    
    private byte extra;
    
    // <summary>
    // Creates instance of class <see cref="RectangleRecord"></see>.
    // </summary> 
    public RectangleRecord() {
        getHeader().setType(61753);
    }
    
    @Override
    protected void read(StreamReader reader) {
        // Field order must match write exactly: 4 bytes of flags, 6 × 4 bytes of floats, 1 extra
        // byte and 3 padding bytes, which is 32 bytes.
        this.flags = reader.readInt32();
        // The unsigned integer is reinterpreted bit for bit, not converted numerically. For
        // example, the bits 0x3F800000 become 1.0f.
        this.value1 = BitConverter2.ToSingle(BitConverter2.GetBytes(reader.readUInt32()), 0);
        this.value2 = BitConverter2.ToSingle(BitConverter2.GetBytes(reader.readUInt32()), 0);
        this.value3 = BitConverter2.ToSingle(BitConverter2.GetBytes(reader.readUInt32()), 0);
        this.value4 = BitConverter2.ToSingle(BitConverter2.GetBytes(reader.readUInt32()), 0);
        this.value5 = BitConverter2.ToSingle(BitConverter2.GetBytes(reader.readUInt32()), 0);
        this.value6 = BitConverter2.ToSingle(BitConverter2.GetBytes(reader.readUInt32()), 0);
        this.extra = reader.readByte();
        // Skips the padding so the stream ends on the record's 32-byte boundary. The skipped bytes
        // are not kept.
        reader.readBytes(3);
    }
    
    // <summary>
    // Function write content of record to stream
    // </summary>
    // <param name="writer">Writer to store content of record</param> 
    @Override
    public void write(StreamWriter writer) {
        writer.writeInt32(this.flags);
        // This reverses the read step by turning the float's bits back into an unsigned integer.
        // The mask keeps the long in the range 0 to 2^32−1.
        writer.writeUInt32(BitConverter2.ToUInt32(BitConverter2.GetBytes(this.value1), 0) & 0xffffffffL);
        writer.writeUInt32(BitConverter2.ToUInt32(BitConverter2.GetBytes(this.value2), 0) & 0xffffffffL);
        writer.writeUInt32(BitConverter2.ToUInt32(BitConverter2.GetBytes(this.value3), 0) & 0xffffffffL);
        writer.writeUInt32(BitConverter2.ToUInt32(BitConverter2.GetBytes(this.value4), 0) & 0xffffffffL);
        writer.writeUInt32(BitConverter2.ToUInt32(BitConverter2.GetBytes(this.value5), 0) & 0xffffffffL);
        writer.writeUInt32(BitConverter2.ToUInt32(BitConverter2.GetBytes(this.value6), 0) & 0xffffffffL);
        writer.writeByte(this.extra);
        // Padding is always written as zeros, whatever bytes read skipped.
        writer.writeByte((byte) 0);
        writer.writeByte((byte) 0);
        writer.writeByte((byte) 0);
    }
    
    // <summary>
    // Function calculates size of record
    // </summary>
    // <returns>Size of record in bytes</returns> 
    @Override
    public int size() {
        // Fixed rather than computed from the fields, so it must be updated by hand if read or
        // write gains or loses bytes.
        return 32;
    }
    
    public final float getValue1() {
        return value1;
    }
    public final void setValue1(float value) {
        value1 = value;
    }
    
    public final float getValue2() {
        return value2;
    }
    public final void setValue2(float value) {
        value2 = value;
    }
    
    public final float getValue3() {
        return value3;
    }
    public final void setValue3(float value) {
        value3 = value;
    }
    
    public final float getValue4() {
        return value4;
    }
    public final void setValue4(float value) {
        value4 = value;
    }
    
    public final float getValue5() {
        return value5;
    }
    public final void setValue5(float value) {
        value5 = value;
    }
    
    public final float getValue6() {
        return value6;
    }
    public final void setValue6(float value) {
        value6 = value;
    }
    
    public final byte getExtra() {
        return extra;
    }
    public final void setExtra(byte value) {
        extra = value;
    }
    
    public final boolean isFirstFlag() {
        return (flags & 0x1) == 0x1;
    }
    /**
     * Sets or clears only bit 0x1 and leaves the rest of the flag word alone. The setters below do
     * the same for 0x2, 0x4 and 0x8.
     */
    public final void setFirstFlag(boolean value) {
        if (value) {
            flags |= 0x1;
        } else {
            flags &= ~0x1;
        }
    }
    
    public final boolean isSecondFlag() {
        return (flags & 0x2) == 0x2;
    }
    public final void setSecondFlag(boolean value) {
        if (value) {
            flags |= 0x2;
        } else {
            flags &= ~0x2;
        }
    }
    
    public final boolean isThirdFlag() {
        return (flags & 0x4) == 0x4;
    }
    public final void setThirdFlag(boolean value) {
        if (value) {
            flags |= 0x4;
        } else {
            flags &= ~0x4;
        }
    }
    
    public final boolean isFourthFlag() {
        return (flags & 0x8) == 0x8;
    }
    public final void setFourthFlag(boolean value) {
        if (value) {
            flags |= 0x8;
        } else {
            flags &= ~0x8;
        }
    }
}
