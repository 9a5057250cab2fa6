package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.imaging.codecs.common.internal.util.TypeUtils;

/**
 * Holds the shared LZW code-size state: clear and end codes, the first free code and the current
 * code width.
 */
abstract class LzwBase
{
    /** Maximal 8 bits value */
    public static final int MAX_BYTE_VALUE = 0xff;

    /** 
     * Maximal code size in bits; the code table may hold up to 4096 codes.
     */
    public static final int MAX_CODE_BITS = 12;

    /** 
     * Size of the initial code table in bits (the table has 2^tableBits entries).
     * This size also defines the initial code size.
     */
    private int tableBits;

    private final int clearCode;

    private final int endCode;
    private final int firstFreeCode;
    private final int packMode;

    private int currentCodeSize;
    private int tableLimit;

    protected LzwBase(int tableBitsSize, int packMode)
    {
        // The accepted range is 1..8; 1 is widened to 2 below.
        if (tableBitsSize > 8)
        {
            throw new ArgumentOutOfRangeException2("tableBitsSize",
                "Too big code size. The maximal allowed is 8 bits.");
        }

        if (tableBitsSize < 1)
        {
            throw new ArgumentOutOfRangeException2("tableBitsSize",
                "Too small code size. The minimal allowed is 1 bit.");
        }

        this.tableBits = tableBitsSize;

        // A table size of 1 bit is treated as 2 bits.
        if (this.tableBits == 1)
        {
            this.tableBits = 2;
        }

        // With tableBitsSize at most 8 this check cannot fire, since 9 never exceeds 12.
        if (tableBitsSize + 1 > MAX_CODE_BITS)
        {
            throw new ArgumentOutOfRangeException2(
                "tableBitsSize", StringUtils.format(
                    "Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits",
                    new Object[] { TypeUtils.box(MAX_CODE_BITS) }));
        }

        if (this.tableBits < 2)
        {
            throw new ArgumentOutOfRangeException2("tableBitsSize",
                "Too small code size. The minimal allowed is 2 bits.");
        }

        // The initial code needs one more bit than the root table so that the clear and end codes
        // fit; 8 table bits give 9-bit codes.
        this.currentCodeSize = this.tableBits + 1;

        // Technical table values
        this.clearCode = 1 << this.tableBits;
        // For 8 table bits: clear code 256, end code 257, first free code 258.
        this.endCode = this.clearCode + 1;
        this.firstFreeCode = this.endCode + 1;
          
        this.packMode = packMode;
    }

    /**
     * Gets the code packing mode.
     */
    public int getPackMode()
    {
        return this.packMode;
    }

    /**
     * Gets the end of stream code.
     * @return The end code.
     */
    public int getEndCode()
    {
        return this.endCode;
    }

    /**
     * Gets the table clear code.
     * @return The clear code.
     */
    public int getClearCode()
    {
        return this.clearCode;
    }

    /**
     * Gets the first free code in the table.
     */
    public int getFirstFreeCode()
    {
        return this.firstFreeCode;
    }

    /**
     * Gets the size of the table in bits (table size is power of two).
     */
    public int getTableBits()
    {
        return this.tableBits;
    }

    /**
     * Gets the current size of the code.
     * @return Size of the code in bits.
     */
    protected int getCodeSize()
    {
        return this.currentCodeSize;
    }

    /**
     * Sets the size of the code in bits.
     * @param value The value (should be in range 2..12, inclusive both ends).
     */
    protected void setCodeSize(int value)
    {
        if (value > MAX_CODE_BITS)
        {
            throw new ArgumentOutOfRangeException2(
                "value", StringUtils.format(
                    "Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits",
                    new Object[] { TypeUtils.box(MAX_CODE_BITS) }));
        }

        if (value < 2)
        {
            throw new ArgumentOutOfRangeException2("value",
                "Too small code size. The minimal allowed is 2 bits.");
        }

        // The change hook runs only when the width really changes.
        if (this.currentCodeSize != value)
        {
            this.currentCodeSize = value;
            this.onCodeSizeChanged();
        }
    }

    protected int getTableLimit()
    {
        return this.tableLimit;
    }

    protected void updateTableLimit()
    {
        // Number of new codes that fit in the current width; 9 bits with first free code 258 leave
        // 512 - 258 = 254.
        this.tableLimit = this.adjustLimit((1 << this.getCodeSize()) - this.getFirstFreeCode());
    }

    /**
     * Resets compression size.
     */
    protected void resetOnClear()
    {
        // After a clear the width returns to one bit more than the table size.
        int newCodeSize = this.tableBits + 1;
        if (newCodeSize > MAX_CODE_BITS)
        {
            newCodeSize = MAX_CODE_BITS;
        }

        this.setCodeSize(newCodeSize);
        this.tableLimit = this.adjustLimit((1 << this.getCodeSize()) - this.getFirstFreeCode());
    }

    /**
     * Adjusts the dictionary size limit.
     * @param limit The default limit value.
     * @return The adjusted limit.
     */
    protected int adjustLimit(int limit)
    {
        // Subclasses may shift the point at which the code width grows.
        return limit;
    }

    /**
     * Increases code size by one
     */
    protected void increaseCodeSize()
    {
        // The width is capped at 12 bits; at the cap the limit stays at 4096 minus the first free
        // code.
        int newCodeSize = this.currentCodeSize + 1;
        if (newCodeSize > MAX_CODE_BITS)
        {
            newCodeSize = MAX_CODE_BITS;
        }

        this.setCodeSize(newCodeSize);
        this.tableLimit = this.adjustLimit((1 << this.getCodeSize()) - this.getFirstFreeCode());
    }

    /**
     * Occurs when code size changes. By default it is doing nothing.
     */
    protected void onCodeSizeChanged()
    {
    }
}
