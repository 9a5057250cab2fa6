package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;

import java.util.Arrays;

/// <summary>
/// Bit array
/// </summary>
public class BitArray2
{
    /// <summary>
    /// words store
    /// </summary>
    private int[] words;

    /// <summary>
    /// bit length
    /// </summary>
    private int length;

    /// <summary>
    /// shrink slack word count
    /// </summary>
    private static final int SHRINK_SLACK_WORDS = 256;

    /// <summary>
    /// Initializes a new instance of the <see cref="BitArray2"/> class.
    /// </summary>
    /// <param name="length">The length.</param>
    public BitArray2(int length)
    {
        this(length, false);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="BitArray2"/> class.
    /// </summary>
    /// <param name="length">The length.</param>
    /// <param name="defaultValue">if set to <c>true</c> [default value].</param>
    /// <exception cref="ArgumentOutOfRangeException">length</exception>
    public BitArray2(int length, boolean defaultValue)
    {
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException2("length");
        }

        // Bits are packed 32 per int word, rounded up; for example 33 bits need 2 words and 0 bits
        // need none.
        this.words = new int[(length + 31) / 32];
        this.length = length;

        // In two's complement -1 has all 32 bits set, so a true default sets every bit, including
        // the unused high bits of the last word.
        int newWord = defaultValue ? -1 : 0;
        for (int i = 0; i < this.words.length; i++)
        {
            this.words[i] = newWord;
        }
    }

    /// <summary>
    /// Converts to run lengths.
    /// </summary>
    /// <returns>Run-length.</returns>
    public IntList toRunLengths()
    {
        IntList result = new IntList();

        if (this.getSize() > 0)
        {
            int listPosition = 0;
            // The first run always starts with the value of bit 0, so a caller can tell which
            // colour each run has by alternating from there.
            boolean lastToken = this.isSet(0);

            result.addItem(1);

            for (int i = 1; i < this.getSize(); i++)
            {
                if (this.isSet(i) == lastToken)
                {
                    // Extends the current run; each list entry is the length of one run of equal
                    // bits, and the entries sum to getSize().
                    result.setItem(listPosition, (Integer) result.getItem(listPosition) + 1);
                }
                else
                {
                    listPosition++;

                    result.addItem(1);

                    lastToken = this.isSet(i);
                }
            }
        }

        return result;
    }

    /// <summary>
    /// Determines whether [the specified i] [is set].
    /// </summary>
    /// <param name="i">The i.</param>
    /// <returns>Boolean</returns>
    public boolean isSet(int i)
    {
        return this.getBit(i);
    }

    /// <summary>
    /// Sets the bit value.
    /// </summary>
    /// <param name="i">The i.</param>
    /// <param name="bit">if set to <c>true</c> [bit].</param>
    public void setBitValue(int i, boolean bit)
    {
        this.setBit(i, bit);
    }

    /// <summary>
    /// Gets the bit.
    /// </summary>
    /// <param name="index">The index.</param>
    /// <returns>Boolean</returns>
    /// <exception cref="ArgumentOutOfRangeException">index</exception>
    public boolean getBit(int index)
    {
        if (index < 0 || index >= this.length)
        {
            throw new ArgumentOutOfRangeException2("index");
        }

        // Bit index maps to word index/32 and bit position index%32 inside it; for example index
        // 37 is bit 5 of word 1.
        return (this.words[index / 32] & (1 << (index % 32))) != 0;
    }

    /// <summary>
    /// Sets the bit.
    /// </summary>
    /// <param name="index">The index.</param>
    /// <param name="value">if set to <c>true</c> [value].</param>
    /// <exception cref="ArgumentOutOfRangeException">index</exception>
    public void setBit( int index, boolean value)
    {
        if (index < 0 || index >= this.length)
        {
            throw new ArgumentOutOfRangeException2("index");
        }

        if (value)
        {
            this.words[index / 32] |= 1 << (index % 32);
        }
        else
        {
            this.words[index / 32] &= ~(1 << (index % 32));
        }
    }

    /// <summary>
    /// Sets the bits of the entire BitArray to the specified value.
    /// </summary>
    /// <param name="value">if set to <c>true</c> [value].</param>
    public void fill(boolean value)
    {
        int newWord = value ? -1 : 0;
        // Only words covering the logical length are filled, so slack words kept by setSize stay
        // untouched.
        int wordCount = (this.length + 31) / 32;

        for (int i = 0; i < wordCount; i++)
        {
            this.words[i] = newWord;
        }
    }

    /// <summary>
    /// Gets the size.
    /// </summary>
    /// <returns>Integer</returns>
    public int getSize()
    {
        return this.length;
    }

    /// <summary>
    /// Sets the size.
    /// </summary>
    /// <param name="value">The value.</param>
    /// <exception cref="ArgumentOutOfRangeException">value</exception>
    public void setSize(int value)
    {
        if (value < 0)
        {
            throw new ArgumentOutOfRangeException2("value");
        }

        int wordCount = (value + 31) / 32;
        // The store is reallocated when it must grow, or when it holds more than 256 spare words,
        // so small shrinks keep the same buffer.
        if (wordCount > this.words.length || wordCount + SHRINK_SLACK_WORDS < this.words.length)
        {
            int[] newArray = new int[wordCount];
            System.arraycopy(this.words, 0, newArray, 0, wordCount > this.words.length ? this.words.length : wordCount);
            this.words = newArray;
        }

        if (value > this.length)
        {
            // When growing, bits past the old length may hold stale data (for example from
            // fill(true)), so they are cleared before they become visible.
            int lastWord = (this.length + 31) / 32 - 1;
            int ind = this.length % 32;

            if (ind > 0)
            {
                // Keeps only the low ind bits of the old last word; for example an old length of
                // 40 keeps the low 8 bits of word 1.
                this.words[lastWord] &= ((1 << ind) - 1);
            }
            // Zeroes every word after the old last word up to the new word count, which covers the
            // newly exposed range.
            Arrays.fill(this.words, lastWord + 1, (lastWord + 1) + (wordCount - lastWord - 1), 0);
        }

        this.length = value;
    }

    /// <summary>
    /// Gets the length.
    /// </summary>
    /// <returns>Integer</returns>
    public int getLength()
    {
        return this.length;
    }
}
