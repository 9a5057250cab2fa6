package com.belvovio.parser.internal.drawing.model;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * All flags are packed in one int, Bits.
 */
public class Attributes extends Entity2 {
    private int Bits;

    public final int getBits() {
        return Bits;
    }

    public final void setBits(int value) {
        Bits = value;
    }

    public final boolean isPrimary() {
        // Bit 0 is the primary flag.
        return (Bits & 1) == 1;
    }

    public final void setPrimary(boolean value) {
        if (value) {
            Bits |= 1;
        } else {
            // Clearing with ~1 drops only bit 0.
            setBits(getBits() & ~1);
        }
    }

    public final byte getLevel() {
        // Bits 2 to 7 hold a six-bit level from 0 to 63.
        return (byte) ((Bits & 0xFC) >> 2);
    }

    public final void setLevel(byte value) {
        // The level is cast to six bits, then masked again so it cannot spill into other fields.
        int converted = TypeUtils.castToInt(value, 6);
        Bits &= ~(0xFC);
        Bits |= (converted << 2) & 0xFC;
    }

    public final PackedNibbleRecord getPalette() {
        // The palette lives in bits 8 to 15.
        int p = ((Bits >> 8) & 0xFF);

        PackedNibbleRecord result = new PackedNibbleRecord();
        int lowNibble = p & 0x0F;
        int highNibble = (p >> 4) & 0x0F;

        // The stored low nibble becomes Low and the high nibble becomes High.
        result.setLow(lowNibble);
        result.setHigh(highNibble);

        return result;
    }

    public final void setPalette(PackedNibbleRecord value) {
        // Writes High as the upper nibble, matching the read; values above 15 spill into
        // higher bits.
        int packed = ((value.getHigh() << 4) | value.getLow()) << 8;
        // Clears bits 8 to 15 and also bit 31.
        Bits &= 0x7FFF00FF;
        Bits |= packed;
    }
}
