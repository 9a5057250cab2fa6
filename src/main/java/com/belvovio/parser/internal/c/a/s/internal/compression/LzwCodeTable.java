package com.belvovio.parser.internal.c.a.s.internal.compression;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/// <summary>
/// Represents a code table for the LZW compression algorithm.
/// </summary>
abstract class LzwCodeTable {
    private final int initialSize;
    private final int endCode;
    private final int clearCode;
    private final int firstFreeCode;
    private int tableBits;
    private int codeSize;
    private int codeMask;
    private int maxCode;

    /// <summary>
    /// Initializes an empty <see cref="LzwCodeTable"/> with a given table bits
    /// size.
    /// </summary>
    /// <param name="tableBitsSize">
    /// The table bits size. This value cannot be less than 2 or
    /// greater than 8.
    /// </param>
    /// <param name="initialSize">
    /// The initial size of the table.
    /// </param>
    /// <exception cref="ArgumentOutOfRangeException">
    /// <para>
    /// <paramref name="tableBitsSize"/> is greater than 8.
    /// </para>
    /// <para>
    /// -or-
    /// </para>
    /// <para>
    /// <paramref name="tableBitsSize"/> is less than 2.
    /// </para>
    /// </exception>
    protected LzwCodeTable(int tableBitsSize, int initialSize) {
        // Range checks run in sequence: values above 8 fail first, then 0 or less, so the later
        // "less than 2" check only matters for a value of 1.
        this.initialSize = initialSize;

        if (tableBitsSize > 8) {
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too big code size. The maximal allowed is 8 bits.");
        }
        if (tableBitsSize < 1) {
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 1 bit.");
        }

        // A 1 bit code size is promoted to a 2 bit code size.
        this.tableBits = tableBitsSize;

        // The 1-bit promotion applies to tableBits only; the code size, clear code and end code
        // below still come from the original argument.
        if (this.tableBits == 1) {
            this.tableBits = 2;
        }

        // With the earlier 8-bit limit this check cannot fire, since 8 + 1 = 9 is at most 12.
        if ((tableBitsSize + 1) > 12) {
            throw new ArgumentOutOfRangeException("tableBitsSize", StringHelper.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", new Object[]{Integer.valueOf(12)}));
        }

        // This rejects the value 1 that was just promoted, so the promotion never reaches a
        // constructed object.
        if (tableBitsSize < 2) {
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");
        }

        // One extra bit leaves room for the clear and end codes above the alphabet, for example
        // tableBits 8 gives a code size of 9.
        codeSize = tableBitsSize + 1;

        codeMask = (1 << codeSize) - 1;

        // For 8 table bits: clear code 256, end code 257, first free code 258.
        clearCode = 1 << tableBitsSize;
        this.endCode = clearCode + 1;
        this.firstFreeCode = endCode + 1;
    }

    /// <summary>
    /// Gets the initial size of the table.
    /// </summary>
    public final int getInitialSize() {
        return this.initialSize;
    }

    /// <summary>
    /// Gets the code value of the end of information code (EOI).
    /// </summary>
    public final int getEndCode() {
        return this.endCode;
    }

    /// <summary>
    /// Gets the code value of the clear table code (CC).
    /// </summary>
    public final int getClearCode() {
        return clearCode;
    }

    /// <summary>
    /// Gets the code value of the first entry in the table after the
    /// <see cref="EndCode"/>.
    /// </summary>
    public final int getFirstFreeCode() {
        return firstFreeCode;
    }

    /// <summary>
    /// Gets the table bits size.
    /// </summary>
    public final int getTableBits() {
        return this.tableBits;
    }

    /// <summary>
    /// Gets the current code size, in bits.
    /// </summary>
    protected final int getCodeSize() {
        return codeSize;
    }

    /// <summary>
    /// Sets the code size, in bits.
    /// </summary>
    /// <exception cref="ArgumentOutOfRangeException">
    /// <para>
    /// Tried to set the code size to a value greater than 12 or less than 2.
    /// </para>
    /// </exception>
    protected final void setCodeSize(int value) {
        if (value > 12) {
            throw new ArgumentOutOfRangeException("value", StringHelper.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", new Object[]{Integer.valueOf(12)}));
        } else if (value < 2) {
            throw new ArgumentOutOfRangeException("value", "Too small code size. The minimal allowed is 2 bits.");
        }

        // The mask is recomputed only when the size changes, for example size 9 gives mask 0x1FF.
        if (codeSize != value) {
            codeSize = value;
            codeMask = (1 << this.codeSize) - 1;
        }
    }

    /// <summary>
    /// Gets the code mask for the current code size.
    /// </summary>
    protected final int getCodeMask() {
        return codeMask;
    }

    /// <summary>
    /// Gets the maximum code for the current code size in bits.
    /// </summary>
    protected final int getMaxCode() {
        return maxCode;
    }

    /// <summary>
    /// Updates the value of <see cref="MaxCode"/> based on the current
    /// <see cref="CodeSize"/>.
    /// </summary>
    protected final void updateMaxCode() {
        // This is the number of free entries at this width, for example (1 << 9) - 258 = 254,
        // passed through the subclass hook.
        this.maxCode = adjustMaxCode((1 << this.getCodeSize()) - getFirstFreeCode());
    }

    /// <summary>
    /// Resets the code size to its initial value and updates
    /// <see cref="MaxCode"/>.
    /// </summary>
    protected final void resetCodeSize() {
        // Returns to the starting width of tableBits + 1, capped at the 12-bit LZW limit.
        int newCodeSize = this.tableBits + 1;
        if (newCodeSize > 12) {
            newCodeSize = 12;
        }

        setCodeSize(newCodeSize);

        this.maxCode = adjustMaxCode((1 << this.getCodeSize()) - getFirstFreeCode());
    }

    /// <summary>
    /// Adjusts the maximum code based on the 
    /// implementation and decoding specifics.
    /// </summary>
    /// <param name="maxCode">The maximum code for the current code size in bits.</param>
    /// <returns>Returns the adjusted maximum code.</returns>
    protected int adjustMaxCode(int maxCode) {
        return maxCode;
    }

    /// <summary>
    /// Grows the code size by one bit.
    /// </summary>
    protected final void growCodeSize() {
        // Growth stops at 12 bits; at the cap the width stays the same and maxCode is recomputed.
        int newCodeSize = this.codeSize + 1;
        if (newCodeSize > 12) {
            newCodeSize = 12;
        }

        setCodeSize(newCodeSize);

        this.maxCode = adjustMaxCode((1 << this.getCodeSize()) - getFirstFreeCode());
    }
}
