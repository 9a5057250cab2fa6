/*
 * Holds the code-width bookkeeping shared by the LZW encoder and decoder: the initial code size,
 * the reserved clear and end codes, the first free code, the current width in bits and the largest
 * code that width allows. Subclasses widen codes with increaseCodeBits, return to the start width
 * with resetCodeSize, react to width changes through onCodeBitsChanged and may narrow the limit by
 * overriding adjustMaxCode. setCodeBits keeps widths between 2 and MAX_CODE_BITS.
 */
package com.belvovio.parser.internal.lib.shared.runtime.internal.compression;

import com.belvovio.parser.internal.lib.shared.runtime.internal.unsigned.StringUtils;
import com.belvovio.parser.internal.lib.shared.runtime.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.lib.shared.runtime.system.exceptions.ArgumentOutOfRangeException;

abstract class LzwCodeBase
{
	// Maximum LZW code size.
    public static final int MAX_CODE_BITS = 12;

    // Maximum block size in bytes.
    public static final int MAX_BLOCK_SIZE = 255;

    /**
     * This value is only stored and returned here; its meaning is left to subclasses.
     */
    private final int earlyChange;
    private int codeSize;
    private int codeBits;
    private int maxCode;
    private final int clearCode;
    private final int endCode;
    private final int firstCode;
    
    protected LzwCodeBase(int tableBitsSize, int earlyChange)
    {
        if (tableBitsSize > 8)
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too big code size. The maximal allowed is 8 bits.");

        if (tableBitsSize < 1)
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 1 bit.");

        this.codeSize = tableBitsSize;
        if (this.codeSize == 1)
            // We cannot allow CodeSize to be equal to one, because
            // CodeSize+1 should be allowed to be a code size.
            this.codeSize = 2;

        if (tableBitsSize + 1 > MAX_CODE_BITS)
            throw new ArgumentOutOfRangeException("tableBitsSize", StringUtils.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", new Object[] { ElementCaster.toObject(Integer.valueOf(MAX_CODE_BITS)) }));

        if (this.codeSize < 2)
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");

        // For example, a code size of 8 gives 9-bit codes, clear code 256, end code 257 and first
        // free code 258. A size of 1 is first raised to 2, giving 3-bit codes with clear 4, end 5
        // and first 6.
        this.codeBits = this.codeSize + 1;
        this.clearCode = 1 << this.codeSize;
        this.endCode = this.clearCode + 1;
        this.firstCode = this.endCode + 1;
        this.earlyChange = earlyChange;
    }

    public int getEarlyChange()
    {
        return earlyChange;
    }

    public int getEndCode()
    {
        return endCode;
    }

    public int getClearCode()
    {
        return clearCode;
    }

    public int getFirstCode()
    {
        return firstCode;
    }

    public int getCodeSize()
    {
        return codeSize;
    }

    protected int getCodeBits()
    {
        return codeBits;
    }

    protected void setCodeBits(int value)
    {
        if (value > MAX_CODE_BITS)
            throw new ArgumentOutOfRangeException("value", StringUtils.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", new Object[] { ElementCaster.toObject(Integer.valueOf(MAX_CODE_BITS)) }));

        if (value < 2)
            throw new ArgumentOutOfRangeException("value", "Too small code size. The minimal allowed is 2 bits.");

        // Subclass hooks run only when the width actually changes, so setting the same width again
        // does nothing.
        if (this.codeBits != value)
        {
            this.codeBits = value;
            onCodeBitsChanged();
        }
    }

    protected int getMaxCode()
    {
        return maxCode;
    }

    protected void updateMaxCode()
    {
        // Counts the codes above the reserved ones. With 9-bit codes and first code 258 that is
        // 512 - 258 = 254, before adjustMaxCode may change it.
        int maxPossibleCode = (1 << getCodeBits()) - getFirstCode();
        maxCode = adjustMaxCode(maxPossibleCode);
    }

    protected void resetCodeSize()
    {
        // Restarts at one bit more than the code size, the same width the constructor sets.
        int codeBits = this.codeSize + 1;
        if (codeBits > MAX_CODE_BITS)
            codeBits = MAX_CODE_BITS;

        setCodeBits(codeBits);

        int maxPossibleCode = (1 << getCodeBits()) - getFirstCode();
        this.maxCode = adjustMaxCode(maxPossibleCode);
    }

    /**
     * Returns the value unchanged by default; subclasses override it to change the limit computed
     * from the width.
     */
    protected int adjustMaxCode(int value)
    {
        return value;
    }

    protected void increaseCodeBits()
    {
        // The width grows by one bit and stops at MAX_CODE_BITS, so at 12 bits the limit stays the
        // same.
        int codeBits = this.codeBits + 1;
        if (codeBits > MAX_CODE_BITS)
            codeBits = MAX_CODE_BITS;

        setCodeBits(codeBits);

        int maxPossibleCode = (1 << getCodeBits()) - getFirstCode();
        this.maxCode = adjustMaxCode(maxPossibleCode);
    }

    protected void onCodeBitsChanged()
    {
    }
}
