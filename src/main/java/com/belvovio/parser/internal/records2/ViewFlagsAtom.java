/*
 * A ScanlineList with id 831 whose value is handled as a 32-bit flag word; setFlag sets or clears
 * one bit, and 65536 is bit 16.
 */
package com.belvovio.parser.internal.records2;

public class ViewFlagsAtom extends ScanlineList {
    public ViewFlagsAtom(long level) { super(831, false, level); }

    public ViewFlagsAtom() { super(831, false, 0L); }

    public final void setFlagBit16(boolean value) { setFlag(65536, value); }

    public final void setFlagBit0(boolean value) { setFlag(1, value); }

    private void setFlag(int bit, boolean isEnabled) {
        // Masking with 4294967295L keeps both the set and the cleared result within the low 32
        // bits of the long value.
        setValue(isEnabled ? ((getValue() | (bit & 4294967295L)) & 4294967295L) : ((getValue() & ~(bit & 4294967295L)) & 4294967295L));
    }
}
