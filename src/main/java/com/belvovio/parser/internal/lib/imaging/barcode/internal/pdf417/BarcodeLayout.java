package com.belvovio.parser.internal.lib.imaging.barcode.internal.pdf417;

import com.belvovio.parser.internal.lib.imaging.barcode.BarCodeException;
import com.belvovio.parser.internal.barcode.collections.IntList;

import java.util.Iterator;

/// <summary>
/// Defines a barcode layout.
/// </summary>
public class BarcodeLayout
{
    /// <summary>
    /// Rows count.
    /// </summary>
    public final int rows;
    
    /// <summary>
    /// Columns count.
    /// </summary>
    public final int columns;
    
    /**
     * The range bounds are 1-based column numbers; buildRange subtracts 1 from each.
     */
    private final int firstStart;
    
    private final int firstEnd;
    
    private final int secondStart;
    
    private final int secondEnd;
    
    private final int thirdStart;
    
    private final int thirdEnd;

    /// <summary>
    /// Initializes a new instance of the <see cref="T:BarcodeLayout"/> class without a third range.
    /// </summary>
    /// <param name="rows">Rows count.</param>
    /// <param name="columns">Columns count.</param>
    /// <param name="firstStart">First range start.</param>
    /// <param name="firstEnd">First range end.</param>
    /// <param name="secondStart">Second range start.</param>
    /// <param name="secondEnd">Second range end.</param>
    public BarcodeLayout(int rows, int columns, int firstStart, int firstEnd, int secondStart, int secondEnd) {
        // -1 for both third bounds makes getThirdRange return an empty array.
        this(rows, columns, firstStart, firstEnd, secondStart, secondEnd, -1, -1);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="T:BarcodeLayout"/> class.
    /// </summary>
    /// <param name="rows">Rows count.</param>
    /// <param name="columns">Columns count.</param>
    /// <param name="firstStart">First range start.</param>
    /// <param name="firstEnd">First range end.</param>
    /// <param name="secondStart">Second range start.</param>
    /// <param name="secondEnd">Second range end.</param>
    /// <param name="thirdStart">Third range start, -1 when there is no third range.</param>
    /// <param name="thirdEnd">Third range end, -1 when there is no third range.</param>
    public BarcodeLayout(int rows, int columns, int firstStart, int firstEnd,
        int secondStart, int secondEnd, int thirdStart, int thirdEnd) {
        this.rows = rows;
        this.columns = columns;
        this.firstStart = firstStart;
        this.firstEnd = firstEnd;
        this.secondStart = secondStart;
        this.secondEnd = secondEnd;
        this.thirdStart = thirdStart;
        this.thirdEnd = thirdEnd;
    }

    /**
     * Upper index used when a range wraps around; the wrap does not go past this value.
     */
    private static final int maxColumns = 52;

    /// <summary>
    /// Finds a pattern layout by rows and columns number.
    /// </summary>
    /// <param name="rows">Number of rows.</param>
    /// <param name="columns">Number of columns.</param>
    /// <returns>Layout reference.</returns>
    public static BarcodeLayout findLayout(int rows, int columns)
    {
        // find it
        Iterator iterator = BarcodePatternTables.getLayouts().createIterator();
        // A linear search; the first layout in table order with these rows and columns is
        // returned.
        while (iterator.hasNext()) {
            BarcodeLayout l = (BarcodeLayout) iterator.next();
            // Both counts must match exactly; there is no nearest match.
            if (l.rows == rows && l.columns == columns)
                return l;
        }

        // Oops, not here
        throw new BarCodeException("Incorrect rows and columns numbers");
    }

    /// <summary>
    /// Builds index range.
    /// </summary>
    /// <param name="range">Range number.</param>
    /// <returns>Array populated with indices.</returns>
    private int[]  buildRange(int range)
    {
        // Range limits
        int begin = 0;
        int end = 0;

        // Find a pair of start and end
        if (range == 0)
        {
            // First range
            begin = firstStart - 1;
            // Example: firstStart 3 and firstEnd 5 give begin 2 and end 4, so the indices are 2, 3
            // and 4.
            end = firstEnd - 1;
        }
        // A range number other than 0, 1 or 2 leaves begin and end at 0, which yields the wrapped
        // list 0..52.
        if (range == 1)
        {
            // Second range
            begin = secondStart - 1;
            end = secondEnd - 1;
        }
        if (range == 2)
        {
            // Third range
            begin = thirdStart - 1;
            end = thirdEnd - 1;
        }

        // Create an array and populate with values
        IntList indices = new IntList();

        // Check if the range is sequential
        if (end > begin)
        {
            // Both ends are inclusive.
            for (int i = begin; i <= end; i++)
                indices.add(i);
        }
        else {
            // No, need to start from begin till 52
            for (int i = begin; i <= maxColumns; i++)
                indices.add(i);

            // Then start from 1 till end
            for (int i = 1; i <= end; i++)
                indices.add(i);
        }

        // OK
        return indices.toIntArray();
    }

    /// <summary>
    /// Gets the first range of indices.
    /// </summary>
    /// <returns>Array of indices.</returns>
    public int[] getFirstRange() {
        // A new array is built on every call, so callers may change it freely.
        return buildRange(0);
    }

    /// <summary>
    /// Gets the second range of indices.
    /// </summary>
    /// <returns>Array of indices.</returns>
    public int[] getSecondRange() {
        // A new array is built on every call.
        return buildRange(1);
    }

    /// <summary>
    /// Gets a third range of indices.
    /// </summary>
    /// <returns>Array of indices.</returns>
    public int[] getThirdRange()
    {
        // Easy checks goes first
        if (rows < 3 || thirdStart < 1 || thirdEnd < 1)
            return new int[0];

        // Build it
        return buildRange(2);
    }
}
