package com.belvovio.parser.internal.lib.imaging.barcode.internal.pdf417;

/// <summary>
/// Represents symbols count, widths of each symbol in pattern, width
/// of each bar and width of each space, consequently.
/// </summary>
public class PatternInfo
{
    /// <summary>
    /// Symbols count.
    /// </summary>
    private int count;
    /**
     * Count is stored separately from the arrays, and nothing checks that it matches their
     * lengths.
     */
    public int getCount() {
        return this.count;
    }
    /**
     * The private setters leave the constructor as the only place these values are set, though the
     * returned arrays can still be changed.
     */
    private void setCount(int value) {
        this.count = value;
    }

    /// <summary>
    /// Widths of each symbol in pattern.
    /// </summary>
    private int[] widths;
    public int[] getWidths() {
        return this.widths;
    }
    private void setWidths(int[] value) {
        this.widths = value;
    }

    /// <summary>
    /// Width of each bar in pattern.
    /// </summary>
    private int[] bars;
    public int[] getBars() {
        return this.bars;
    }
    private void setBars(int[] value) {
        this.bars = value;
    }

    /// <summary>
    /// Width of each space in pattern.
    /// </summary>
    private int[] spaces;
    public int[] getSpaces() {
        return this.spaces;
    }
    private void setSpaces(int[] value) {
        this.spaces = value;
    }

    /// <summary>
    /// Creates a new instance of this class.
    /// </summary>
    /// <param name="count">Number of widths.</param>
    /// <param name="wid">Array of widths.</param>
    /// <param name="bar">Array of bar widths.</param>
    /// <param name="space">Array of space widths.</param>
    public PatternInfo(int count, int[] wid, int[] bar, int[] space)
    {
        // Save properties
        this.setCount(count);
        // The arrays are kept by reference, not copied, so any later change made by the caller
        // shows up here.
        this.setWidths(wid);
        this.setBars(bar);
        this.setSpaces(space);
    }
}
