package com.belvovio.parser.internal.records2;

/**
 * Record type 191 holding a flag word; the no-argument constructor starts with all flags clear.
 */
public class EnvironmentFlagsAtom extends FlagsRecord {
    public EnvironmentFlagsAtom(long value)
    {
        super(191, value);
    }

    public EnvironmentFlagsAtom()
    {
        super(191, 0L);
    }

    /** 
     Sets bit 17 of the flags.
     
    */
    public final void setBit17(boolean value)
    {
        // 131072 is 1 << 17.
        setFlag(131072, value);
    }

    /** 
     Sets bit 1 of the flags.
     
    */
    public final void setBit1(boolean value)
    {
        setFlag(2, value);
    }

    /** 
     Sets bit 17 and the given value to bit 1 of the flags.
     
    */
    public final void setBits17And1(boolean value)
    {
        // Bit 17 is set even when value is false; only bit 1 follows value.
        setBit17(true);
        setBit1(value);
    }

    private void setFlag(int mask, boolean value)
    {
        // Setting ORs the mask in, clearing ANDs with its complement; both results stay within 32
        // bits.
        setFlags(value ? (getFlags() | mask & 0xffffffffL) & 0xffffffffL : getFlags() & ~(mask & 0xffffffffL) & 0xffffffffL);
    }
}
