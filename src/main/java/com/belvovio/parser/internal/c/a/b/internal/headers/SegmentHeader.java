/*
 * Record header that holds an owner, two 16-bit flag words and two int values, and offers bit and
 * byte helpers over the second flag word. getType reports the first flag word.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.imaging.core.metafiles.internal.records.EmfPlusRecord2;
import com.belvovio.parser.internal.common.shared.platform.internal.state.NetworkState;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class SegmentHeader extends EmfPlusRecord2 {
    private final NetworkState owner;
    private short flagsA;
    private short flagsB;
    private int valueA;
    private int valueB;

    public SegmentHeader(NetworkState owner) {
        this.owner = owner;
    }

    /**
     * Copy constructor. The owner reference is shared rather than cloned, and valueA is read
     * through getRecordSize, which returns it.
     */
    public SegmentHeader(SegmentHeader header) {
        this(header.getOwner());
        setFlagsA(header.getFlagsA());
        flagsB = header.getFlagsB();
        valueA = header.getRecordSize();
        valueB = header.getValueB();
    }

    public final NetworkState getOwner() {
        return owner;
    }

    public final short getFlagsA() {
        return flagsA;
    }

    public final void setFlagsA(short value) {
        flagsA = value;
    }

    public short getFlagsB() {
        return flagsB;
    }

    public void setFlagsB(short value) {
        flagsB = value;
    }

    public int getRecordSize() {
        return valueA;
    }

    public void setValueA(int value) {
        valueA = value;
    }

    public int getValueB() {
        return valueB;
    }

    public void setValueB(int value) {
        valueB = value;
    }

    final byte getLowByte() {
        byte result = (byte) (flagsB & 0xFF);
        return result;
    }

    final void setLowByte(byte value) {
        flagsB &= ~0xFF;
        // Clears the low 8 bits first so that old low bits cannot survive the OR, leaving the high
        // byte untouched; setByteValue performs the same steps.
        flagsB |= TypeUtils.maskBits(value, 6);
    }

    final byte getHighByte() {
        byte result = (byte) ((flagsB & 0xFF00) >> 8);
        return result;
    }

    final void setHighByte(byte value) {
        flagsB &= 0x00FF;
        flagsB |= (short) (TypeUtils.maskBits(value, 6) << 8);
    }

    final boolean isBitSet(int index) {
        boolean result = false;
        // For index 15 the mask is 0x8000. flagsB widens with sign extension, so a set top bit
        // still matches and yields true.
        int tempFlags = 1 << index;
        if ((flagsB & tempFlags) == tempFlags) {
            result = true;
        }
        return result;
    }

    public final byte getByteValue() {
        byte result = (byte) (flagsB & 0x00FF);
        return result;
    }

    final void setBit(int index, boolean value) {
        int tempFlags = 1 << index;
        // Reads through the overridable getFlagsB but writes the field directly, so an overriding
        // setFlagsB is not called here.
        flagsB = (short) (value ? getFlagsB() | tempFlags : getFlagsB() & ~tempFlags);
    }

    final void setByteValue(byte value) {
        flagsB &= ~0xFF;
        flagsB |= TypeUtils.maskBits(value, 6);
    }

    @Override
    public int getType() {
        // The short is widened with sign extension, so a flag word with its top bit set gives a
        // negative type.
        return getFlagsA();
    }
}
