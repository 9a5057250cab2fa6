package com.belvovio.parser.internal.lib.imaging.barcode.internal.pdf417;

/// <summary>
/// Defines rectangular region.
/// </summary>
public class Bounds
{

    /// <summary>
    /// Left.
    /// </summary>
    private int left;
    /**
     * Coordinates are stored exactly as given; nothing checks that left is not greater than right
     * or top not greater than bottom.
     */
    public int getLeft() {
        return this.left;
    }
    public void setLeft(int value) {
        this.left = value;
    }

    /// <summary>
    /// Top.
    /// </summary>
    private int top;
    public int getTop() {
        return this.top;
    }
    public void setTop(int value) {
        this.top = value;
    }

    /// <summary>
    /// Right.
    /// </summary>
    private int right;
    public int getRight() {
        return this.right;
    }
    public void setRight(int value) {
        this.right = value;
    }

    /// <summary>
    /// Bottom.
    /// </summary>
    private int bottom;
    public int getBottom() {
        return this.bottom;
    }
    public void setBottom(int value) {
        this.bottom = value;
    }

    /// <summary>
    /// Creates a <see cref="T:Bounds"/> and initializes it
    /// with left, top, right and bottom coordinates.
    /// </summary>
    /// <param name="left">Left coordinate.</param>
    /// <param name="top">Top coordinate.</param>
    /// <param name="right">Right coordinate.</param>
    /// <param name="bottom">Bottom coordinate.</param>
    public Bounds(int left, int top, int right, int bottom)
    {
        // No ordering check is made, so swapped corners are stored as passed in and any later
        // width or height from them can be negative.
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
