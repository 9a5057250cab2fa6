/*
 * Presents several ArrayRange parts as one range whose column axis is the parts' lengths laid end
 * to end, mapping composite columns back to a part through cumulative offsets and binary search.
 * Cursor state (current part, row, col, inside and the per-part exhausted flags) is shared by
 * moveNext, moveTo, advance and settle; reset only marks col as -1, and the next moveNext restarts
 * every part. Bounds are computed once on first request and cached. Copies get their own copies of
 * the parts but share the offsets array.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.Arrays;

/// Cell iterator over several parts laid side by side along the column axis.
class CompositeCellIterator extends CellIterator
{
	private final ArrayRange[] parts;
	/**
	 * Compared with each part's empty value through sameAs to choose how a part is walked, and
	 * returned as this range's empty and fill value.
	 */
	private final CellState bounds;
	private final int index;
	/**
	 * Taken from the first part only; bounds the row counter in advance and multiplies totalLength
	 * in getSize.
	 */
	private final int columns;
	private final int totalLength;
	/**
	 * offsets[i] is the exclusive end of part i in composite columns.
	 */
	private final int[] offsets;
	/**
	 * Bit i is set once part i has no further cells to yield.
	 */
	private final BitArray2 flags;

	/**
	 * Index of the active part; -1 once iteration has run past the last row.
	 */
	private int current;
	/**
	 * True when the position follows the child's own cursor; false when every column of the part
	 * is walked.
	 */
	private boolean inside;
	private int row = -1;
	private int col = -1;
	private boolean computed = false;
	private int minRow = -1;
	private int maxRow = -1;
	private int minCol = -1;
	/**
	 * All bounds stay -1 until computeBounds runs.
	 */
	private int maxCol = -1;

	CompositeCellIterator(ArrayRange[] parts, CellState bounds, int index)
	{
		this.parts = parts;
		this.bounds = bounds;
		this.index = index;
		this.columns = parts[0].getColumns();
		this.offsets = new int[parts.length];
		int sum = 0;

		// Offsets make it possible to translate one logical column back to the owning part.
		for (int i = 0; i < parts.length; i++)
		{
			sum += parts[i].getLength();
			// Part lengths 2, 3 and 4 give offsets 2, 5, 9 and a totalLength of 9.
			offsets[i] = sum;
		}

		this.totalLength = sum;
		this.flags = BitArray2.create(parts.length);
	}

    /// Initializes a new instance by copying another CompositeCellIterator object.
	private CompositeCellIterator(CompositeCellIterator src)
	{
		int len = src.parts.length;
		parts = new ArrayRange[len];
		// Each part is copied so the two iterators advance their child cursors independently.
		for (int i = 0; i < len; i++)
			parts[i] = src.parts[i].copy();
		bounds = src.bounds;
		index = src.index;
		columns = src.columns;
		totalLength = src.totalLength;
		// The same array is reused, since offsets are never written after construction.
		offsets = src.offsets;
		flags = BitArray2.create(len);
		src.flags.copyTo(0, flags, 0, len);
		current = src.current;
		inside = src.inside;
		row = src.row;
		col = src.col;
		computed = src.computed;
		minRow = src.minRow;
		maxRow = src.maxRow;
		minCol = src.minCol;
		maxCol = src.maxCol;
	}

    @Override
    public ArrayRange copy()
	{
		return new CompositeCellIterator(this);
	}

    @Override
    public ArrayRange copyFor(EvalContext context)
	{
		// The context is not used; this is the same copy as copy().
		return new CompositeCellIterator(this);
	}

    @Override
    public ArrayRange reverse()
	{
		// Reverse the order of the parts and each part itself.
		ArrayRange[] pp = new ArrayRange[parts.length];
		// Entry i takes the mirrored part, so with three parts pp[0] is parts[2] reversed.
		for (int i = pp.length - 1; i > -1; i--)
			pp[i] = parts[pp.length - i - 1].reverse();

		// The new iterator recomputes offsets from the reversed lengths and starts with fresh
		// cursor state.
		return new CompositeCellIterator(pp, bounds, index);
	}

    @Override
    public boolean containsErrors()
	{
		for (ArrayRange part : parts)
			if (part.containsErrors())
				return true;

		return false;
	}

    @Override
    public int getColumns()
	{
		return columns;
	}

    @Override
    public int getLength()
	{
		return totalLength;
	}

    @Override
    public int getSize()
	{
		return columns * totalLength;
	}

    @Override
    public boolean isContiguous()
	{
		return false;
	}

    @Override
    public boolean hasSingleColumn()
	{
		return columns < 2;
	}

    @Override
    public boolean isCached()
	{
		return false;
	}

    @Override
    public int getRow()
	{
		return row;
	}

    @Override
    public int getColumn()
	{
		// Adds the exclusive end of the preceding part; with offsets 2, 5, current 1 and col 1
		// this gives 3.
		return current == 0 ? col : offsets[current - 1] + col;
	}

    @Override
    public CellState getValue(int row, int col)
	{
		if (col < offsets[0])
			return parts[0].getValue(row, col);

		// With offsets 2, 5, column 3 is not found (-2), so part 1 gets local column 3 - 2 = 1;
		// column 2 is an exact hit at 0 and becomes column 0 of part 1.
		int i = Arrays.binarySearch(offsets, col);
		if (i < 0)
			return parts[-i - 1].getValue(row, col - offsets[-i - 2]);

		return parts[i + 1].getValue(row, 0);
	}

    @Override
    public void reset()
	{
		// The parts are restarted by the next moveNext call.

		this.current = 0;
		this.row = -1;
		// A negative col is the marker moveNext checks to restart every part.
		this.col = -1;
	}

    @Override
    public boolean moveNext()
	{
		// After a reset, restart every part, note which ones are exhausted and let advance() find the first active part.
		if (current < 0)
			return false;

		if (col < 0)
		{
			for (int i = 0; i < parts.length; i++)
			{
				parts[i].reset();
				// A part whose first moveNext fails holds no cells and is flagged at once.
				flags.set(i, !parts[i].moveNext());
			}

			// advance pre-increments current, so -1 lands on part 0 at row 0.
			current = -1;
			row = 0;
			return advance();
		}

		// Continue from the current child part and hand off to the next one when the part is exhausted.
		ArrayRange part = parts[current];

		if (!inside)
		{
			// The child cursor is stepped only when the walk reaches the child's own column,
			// keeping it in line with col.
			if (!flags.get(current) && col == part.getColumn() && !part.moveNext())
				flags.set(current, true);

			col++;
			// Stays in the same part until col passes its length, then hands off to advance.
			if (col < part.getLength())
				return true;
		}
		else if (!part.moveNext())
			flags.set(current, true);
		else if (part.getRow() == row)
			return true;

		return advance();
	}

    @Override
    public CellState getCurrent()
	{
		ArrayRange part = parts[current];
		// Columns the walk passes without a child cell report the part's empty value.
		return col == part.getColumn() && row == part.getRow() ? part.getCurrent() : part.getEmptyValue();
	}

    @Override
    public boolean moveToIndex(int i)
	{
		// With 3 columns, index 7 becomes row 2, column 1.
		return moveTo(i / columns, i % columns);
	}

    @Override
    public boolean moveTo(int row, int col)
	{
		// Fast-path nearby motion within the active composite before doing positional mapping.

		if (current > -1 && row == this.row)
		{
            // Same position: nothing to move.
            if (col == getColumn())
				return true;

            // The next column is reached by one ordinary step.
            if (col == getColumn() + 1)
				return moveNext();
		}

		int i = Arrays.binarySearch(offsets, col);
		if (i < 0)
			i = -i - 2;

		// Parts before and after the owning part are moved to the start of the next row; the owning part is moved to the column.
		current = i;
		if (i > 0)
		{
			col -= offsets[i - 1];
			for (int j = 0; j < i; j++)
				flags.set(j, !parts[j].moveTo(row + 1, 0));
		}

        ArrayRange part = parts[i];
        if (col > 0)
			flags.set(i, !part.moveTo(row, col));

        if (i + 1 < parts.length)
		{
			for (int j = i + 1; j < parts.length; j++)
				flags.set(j, !parts[j].moveTo(row + 1, 0));
		}

        // A part whose empty value differs from bounds is walked column by column, so the
        // requested column is accepted as is.
        if (!part.getEmptyValue().sameAs(bounds))
		{
			inside = false;
			this.row = row;
			this.col = col;
			return true;
		}
		else if (!flags.get(i) && part.getRow() == row)
		{
			inside = true;
			this.row = row;
			this.col = part.getColumn();
			return true;
		}

		// Neither case holds, so the search moves on to the following parts and rows.
		return advance();
	}

    /// Advances the iterator to the next non-empty cell.
	private boolean advance()
	{
		// Step through the parts, wrapping to the next row, until one of them yields a cell.
		if (++current >= parts.length)
		{
			current = 0;
			// Wrapping past the last row ends iteration; current -1 makes later moveNext calls
			// return false.
			if (++row >= columns)
			{
				current = -1;
				return false;
			}
		}

		if (settle())
			return true;

		// Keeps skipping parts, wrapping rows, until settle accepts one or the rows run out.
		do
		{
			if (++current == parts.length)
			{
				current = 0;
				if (++row >= columns)
				{
					current = -1;
					return false;
				}
			}
		}
		while (!settle());

		return true;
	}

    /// Settles the iterator to the current sub range.
	private boolean settle()
	{
		ArrayRange part = parts[current];
		// Parts with a distinct empty value are walked from column 0.
		if (!part.getEmptyValue().sameAs(bounds))
		{
			inside = false;
			col = 0;
			return true;
		}
		else if (!flags.get(current) && row == part.getRow())
		{
			inside = true;
			col = part.getColumn();
			return true;
		}

		return false;
	}

    @Override
    public int getIndex()
	{
		return index;
	}

    @Override
    public CellState getEmptyValue()
	{
		return bounds;
	}

    @Override
    public CellState getFillValue()
	{
		return bounds;
	}

    @Override
    public ArrayRange sliceRow(int ri)
	{
		// One-column composites collapse to themselves; otherwise each part is sliced at the requested row.
		if (columns == 1)
			return this;

		ArrayRange[] pp = new ArrayRange[parts.length];
		for (int i = 0; i < pp.length; i++)
			pp[i] = parts[i].sliceRow(ri);

		return new CompositeCellIterator(pp, bounds, index);
	}

    @Override
    public ArrayRange sliceColumns(final int type, int ci, final int st, final int ux)
	{
		if (columns == 1)
			return this;

		int i;
		// With offsets 2, 5: ci 3 misses (-2), giving part 1 and local column 1; ci 2 hits index
		// 0, giving part 1 at column 0.
		if (ci < offsets[0])
			i = 0;
		else
		{
			i = Arrays.binarySearch(offsets, ci);
			if (i < 0)
			{
				i = -i - 1;
				ci -= offsets[i - 1];
			}
			else
			{
				i++;
				ci = 0;
			}
		}

		// A span that fits within one part is delegated to it directly.
		if (ci + st <= parts[i].getLength())
			return parts[i].sliceColumns(type, ci, st, ux);

		// j is the part holding the span's last column; the search key is the span's composite end.
		int end = (i == 0 ? ci : ci + offsets[i - 1]) + st;
		// With offsets 2, 5, 9, ci 1 in part 0 and st 5, end is 6; the search from index 1 yields
		// insertion point 2, so j is 2 and the slices take 1, 3 and 1 columns.
		int j = Arrays.binarySearch(offsets, i + 1, offsets.length, end);
		if (j < 0)
			j = -j - 1;

		ArrayRange[] pp = new ArrayRange[j - i + 1];
		pp[0] = parts[i].sliceColumns(type, ci, parts[i].getLength() - ci, ux);
		pp[pp.length - 1] = parts[j].sliceColumns(type, 0, end - offsets[j - 1], ux);
		if (i + 1 < j)
			for (int k = i + 1; k < j; k++)
				pp[k - i] = parts[k].sliceColumns(type, 0, parts[k].getLength(), ux);

		// The new composite takes ux as its index.
		return new CompositeCellIterator(pp, bounds, ux);
	}

    @Override
    public ArrayRange sliceColumn(int ci)
	{
		if (ci < offsets[0])
			return parts[0].sliceColumn(ci);

		int i = Arrays.binarySearch(offsets, ci);
		if (i < 0)
			return parts[-i - 1].sliceColumn(ci - offsets[-i - 2]);

		return parts[i + 1].sliceColumn(0);
	}

    @Override
    public ArrayRange sliceCell(int ri, int ci, int st, int ux)
	{
		if (ri < offsets[0])
			return parts[0].sliceCell(ri, ci, st, ux);

		int i = Arrays.binarySearch(offsets, ri);
		if (i < 0)
			return parts[-i - 1].sliceCell(ri - offsets[-i - 2], ci, st, ux);

		// Uses the same offset search as sliceColumn, keyed on ri.
		return parts[i + 1].sliceCell(0, ci, st, ux);
	}

    @Override
    public ArrayRange resolve(EvalContext context)
	{
		ArrayRange[] array = null;

		for (int i = 0; i < parts.length; i++)
		{
			if (parts[i] != null)
			{
				ArrayRange r = parts[i].resolve(context);
				if (r != parts[i])
				{
					// The new array is allocated only at the first part that resolves to a
					// different object, copying the unchanged parts before it; if none changes,
					// this is returned.
					if (array == null)
					{
						array = new ArrayRange[parts.length];
						if (i > 0)
							System.arraycopy(parts, 0, array, 0, i);
					}

					array[i] = r;
				}
				else if (array != null)
					array[i] = r;
			}
		}

		return array == null ? this : new CompositeCellIterator(array, bounds, index);
	}

    @Override
    public boolean isCalculated()
	{
		// Null parts are skipped, so a range with no non-null parts counts as calculated.
		for (int i = 0; i < parts.length; i++)
			if (parts[i] != null && !parts[i].isCalculated())
				return false;

		return true;
	}

    @Override
    public void setCalculated(boolean value)
	{
		for (int i = 0; i < parts.length; i++)
			if (parts[i] != null)
				parts[i].setCalculated(value);
	}

    @Override
    public boolean hasMixedValues()
	{
		for (int i = 0; i < parts.length; i++)
			if (parts[i] != null && !parts[i].hasMixedValues())
				return true;

		return false;
	}

    @Override
    public boolean hasMixedTypes()
	{
		for (int i = 0; i < parts.length; i++)
			if (parts[i] != null && !parts[i].hasMixedTypes())
				return true;

		return false;
	}

    @Override
    public boolean hasBounds()
	{
		// True only after a bounds getter has triggered computeBounds.
		return computed;
	}

    @Override
    public int getMinRow()
	{
		if (!computed)
			computeBounds();

		return minRow;
	}

    @Override
    public int getMaxRow()
	{
		if (!computed)
			computeBounds();

		return maxRow;
	}

    @Override
    public int getMinColumn()
	{
		if (!computed)
			computeBounds();

		return minCol;
	}

    @Override
    public int getMaxColumn()
	{
		if (!computed)
			computeBounds();

		return maxCol;
	}

    @Override
    public int getFirstIndex()
	{
		if (!computed)
			computeBounds();

		// With 4 columns, minRow 1 and minCol 2 give index 6; -1 when no part contributed a row.
		return maxRow < 0 ? -1 : minRow * columns + minCol;
	}

    @Override
    public int getLastIndex()
	{
		if (!computed)
			computeBounds();

		return maxRow < 0 ? -1 : maxRow * columns + maxCol;
	}

    /// Computes the bounds.
	private void computeBounds()
	{
		computed = true;

		// Starts above any row advance can reach, so the first part's minimum replaces it; reset
		// to -1 at the end if untouched.
		minRow = columns;

		for (int i = 0; i < parts.length; i++)
		{
			ArrayRange part = parts[i];
			// A part reporting no rows still counts as filled across every row and its whole
			// column span when its empty value differs from bounds.
			if (part.getMaxRow() < 0)
			{
				if (!part.getEmptyValue().sameAs(bounds))
				{
					minRow = 0;
					maxRow = columns - 1;

					// Parts are visited in column order, so only the first contributing part sets
					// minCol while each later one overwrites maxCol.
					if (minCol < 0)
						minCol = i > 0 ? offsets[i - 1] : 0;
					maxCol = offsets[i] - 1;
				}
				continue;
			}

			if (minCol < 0)
				minCol = part.getMinColumn() + (i > 0 ? offsets[i - 1] : 0);
			// Part-local columns are shifted by the preceding part's end offset.
			maxCol = part.getMaxColumn() + (i > 0 ? offsets[i - 1] : 0);
			minRow = Math.min(minRow, part.getMinRow());
			maxRow = Math.max(maxRow, part.getMaxRow());
		}

		if (minRow == columns)
			minRow = -1;
	}
}
