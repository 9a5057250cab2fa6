/*
 * Keeps three low bits of the value held by ValueRecord: bit 0 is read by isActive and set by
 * setActive, while setLocked sets bit 1 and setExpanded sets bit 2. Each setter first keeps only
 * the low 32 bits of getValue, then ORs its bit in or clears it.
 */
package com.belvovio.parser.internal.records2;

public class StateFlags extends ValueRecord {

    public StateFlags(long value) {
        super(0x39F, false, value);

    }

    public StateFlags() {
        super(0x39F, false, 0L);
        setActive(false);
        setLocked(false);
        setExpanded(false);
    }

    public boolean isActive() {
        return (getValue()& 0xFFFFFFFFL & (long) 1L) == 1;
    }

    public void setActive(boolean enabled) {
        setValue(enabled
                ? getValue()& 0xFFFFFFFFL | 1L
                : (long) (getValue()& 0xFFFFFFFFL & ~1L));
    }

    public void setLocked(boolean enabled) {
        setValue(enabled
                ? getValue()& 0xFFFFFFFFL | 2L
                : (long) (getValue()& 0xFFFFFFFFL & ~2));
    }

    public void setExpanded(boolean enabled) {
        setValue(enabled
                ? getValue()& 0xFFFFFFFFL | 4L
                : (long) (getValue()& 0xFFFFFFFFL & ~4));
    }

}
