package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.thirdparty.imaging.core.internal.util.BooleanHelper;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.util.LongHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.Struct;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.exceptions.ArgumentOutOfRangeException;

/**
 * Color packed as four 8-bit components.
 */
public class ArgbColor extends Struct
{
    /**
     * Shared default instance; it is left uninitialized, so its value is 0 and the initialized
     * flag is false.
     */
    private static final ArgbColor EMPTY = new ArgbColor();

    /**
     * Takes part in equals and hashCode, so a default-constructed color never equals one built
     * from components, even when both hold 0.
     */
    private boolean initialized;
    private long value;

    public ArgbColor()
    {
    }

    /**
     * Only fromCmyk reaches this constructor, so only packed colors are marked as initialized.
     */
    private ArgbColor(long value)
    {
        this.value = value;
        this.initialized = true;
    }

    /**
     * The top byte of the packed value; the byte cast makes components 128 to 255 read back as
     * negative numbers.
     */
    public byte getAlpha()
    {
        int shift = (int)24;
        int mask = (int)255;
        return (byte)((Long.valueOf(this.value >> shift & mask)).intValue());
    }

    public byte getRed()
    {
        int shift = (int)16;
        int mask = (int)255;
        return (byte)((Long.valueOf(this.value >> shift & mask)).intValue());
    }

    public byte getGreen()
    {
        int shift = (int)8;
        int mask = (int)255;
        return (byte)((Long.valueOf(this.value >> shift & mask)).intValue());
    }

    public byte getBlue()
    {
        int shift = (int)0;
        int mask = (int)255;
        return (byte)((Long.valueOf(this.value >> shift & mask)).intValue());
    }

    /**
     * Each argument must be in 0..255. Cyan lands in the top byte, which the getters call alpha,
     * and black lands in the low byte. For example, (1, 2, 3, 4) packs to 0x01020304.
     */
    public static ArgbColor fromCmyk(int cyan, int magenta, int yellow, int black)
    {
        checkComponent(cyan, "cyan");
        checkComponent(magenta, "magenta");
        checkComponent(yellow, "yellow");
        checkComponent(black, "black");

        return new ArgbColor(pack(cyan, magenta, yellow, black));
    }

    @Override
    public int hashCode()
    {
        return LongHelper.getHashCode(this.value) ^ BooleanHelper.getHashCode(this.initialized);
    }

    private static void checkComponent(int value, String name)
    {
        // The exception is given the literal text "name", not the name of the component that
        // failed the check.
        if (value < 0 || value > 255)
            throw new ArgumentOutOfRangeException("name");
    }

    private static long pack(int cyan, int magenta, int yellow, int black)
    {
        // The shifts are done on int, so cyan of 128 or more sets the sign bit; the mask below
        // keeps the result a non-negative 32-bit value.
        long value = (cyan << 24) | (magenta << 16) | (yellow << 8) | (black << 0);
        return value & 0xFFFFFFFFL;
    }

    /**
     * Copies data from current struct to destination struct.
     *
     * @param dst Destination struct.
     */
    public void copyTo(ArgbColor dst)
    {
        dst.initialized = this.initialized;
        dst.value = this.value;
    }

    /**
     * Returns a duplicate copy of this struct.
     *
     * @return A duplicate copy of this struct.
     */
    public ArgbColor duplicate()
    {
        ArgbColor dst = new ArgbColor();
        this.copyTo(dst);
        return dst;
    }

    /**
     * Returns a duplicate copy of this struct.
     *
     * @return A duplicate copy of this struct.
     */
    @Override
    public Object clone()
    {
        return this.duplicate();
    }

    /**
     * Defines equality of this struct and another struct.
     *
     * @param obj Another struct to compare with.
     * @return True if specified struct is equal to this struct.
     */
    private boolean equalsValue(ArgbColor obj)
    {
        return obj.initialized == this.initialized
                && obj.value == this.value;
    }

    /**
     * Defines equality of this struct and another struct.
     *
     * @param obj Another struct to compare with.
     * @return True if specified struct is equal to this struct.
     */
    @Override
    public boolean equals(Object obj)
    {
        // With assertions enabled, a null argument fails here instead of returning false.
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj))
            return false;

        if (ObjectHelper.referenceEquals(this, obj))
            return true;

        if (!(obj instanceof ArgbColor))
        {
            return false;
        }

        return equalsValue((ArgbColor)obj);
    }

    @Override
    public Object Clone()
    {
        return this.duplicate();
    }

    @Override
    public void CloneTo(Object dst) {
        this.copyTo((ArgbColor) dst);
    }
}
