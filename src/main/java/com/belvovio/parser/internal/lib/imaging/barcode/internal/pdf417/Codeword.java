package com.belvovio.parser.internal.lib.imaging.barcode.internal.pdf417;

/// <summary>
/// Defines the codeword element that represents
/// specific pattern, pattern index and its value.
/// </summary>
public class Codeword
{
    /// <summary>
    /// Value of the pattern.
    /// </summary>
    private int value;
    /**
     * The setters are private, so only the constructor assigns the value, index and pattern.
     */
    public int getValue() {
        return this.value;
    }
    private void setValue(int value) {
        this.value = value;
    }

    /// <summary>
    /// Pattern index within the barcode.
    /// </summary>
    private int index;
    public int getIndex() {
        return this.index;
    }
    private void setIndex(int value) {
        this.index = value;
    }

    /// <summary>
    /// Array of bars and spaces.
    /// </summary>
    private int[] pattern;
    /**
     * The pattern array is returned directly, and PatternList.findCodeword compares it width by
     * width.
     */
    public int[] getPattern() {
        return this.pattern;
    }
    private void setPattern(int[] value) {
        this.pattern = value;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="T:Codeword"/> class.
    /// </summary>
    /// <param name="value">Pattern value.</param>
    /// <param name="index">Pattern index.</param>
    /// <param name="pattern">Array of bars and spaces.</param>
    public Codeword(int value, int index, int[] pattern)
    {
        // save them all
        this.setValue(value);
        // The index is stored but not used by PatternList.findCodeword, which matches on the
        // pattern alone.
        this.setIndex(index);
        this.setPattern(pattern);
    }
}
