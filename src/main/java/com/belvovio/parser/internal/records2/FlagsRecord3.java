/*
 * Holds a 32-bit flag word, passed to the ScanlineList base with the fixed code 0x03BF and false,
 * and offers setters that turn five single bits of it on or off.
 */
package com.belvovio.parser.internal.records2;

public class FlagsRecord3 extends ScanlineList {
    public FlagsRecord3(long value) {
        super(0x03BF, false, value);
    }

    public FlagsRecord3() {
        super(0x03BF, false, 0L);
    }

    /**
     * Each setter ORs its mask in or clears it with AND-NOT, then keeps only the low 32 bits, so
     * 0x1 with setBit17(true) becomes 0x20001.
     */
    public final void setBit17(boolean value) {
        setValue(value ? (getValue() | 0x20000) & 0xFFFFFFFFL : getValue() & ~((long) 0x20000) & 0xFFFFFFFFL);
    }

    public final void setBit15(boolean value) {
        setValue(value ? (getValue() | 0x8000) & 0xFFFFFFFFL : getValue() & ~((long) 0x8000) & 0xFFFFFFFFL);
    }

    public final void setBit9(boolean value) {
        setValue(value ? (getValue() | 0x200) & 0xFFFFFFFFL : getValue() & ~((long) 0x200) & 0xFFFFFFFFL);
    }

    public final void setBit1(boolean value) {
        setValue(value ? (getValue() | 2) & 0xFFFFFFFFL : getValue() & ~((long) 2) & 0xFFFFFFFFL);
    }

    public final void setBit0(boolean value) {
        setValue(value ? (getValue() | 1) & 0xFFFFFFFFL : getValue() & ~((long) 1) & 0xFFFFFFFFL);
    }
}
