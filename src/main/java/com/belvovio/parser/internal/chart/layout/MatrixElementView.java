/*
 * Represents a rowCount by columnCount array in which one cell, at (rowIndex, columnIndex), holds
 * singleValue and every other cell reads as emptyValue. The position is also kept as a row-major
 * linearIndex, which updateLinearIndex recomputes; when the position falls outside the array, the
 * view is flagged invalid, every cell then reads as emptyValue and the bounds report -1. Iteration
 * yields one step per reset, row and column slicing return new views or SubRanges built from
 * emptyValue, and fillVector and fillMatrix write the numeric forms of the values into caller
 * buffers under the rules of an EvaluationContext.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.system.util.ArrayFiller;

class MatrixElementView extends ArrayFormulaBase
{
    /**
     * Content of the single non-empty cell; emptyValue from the base class stands for all other
     * positions.
     */
    private final CellState singleValue;
    private final int rowCount;
    private final int columnCount;
    private final boolean sparse;
    private int rowIndex;
    private int columnIndex;
    /**
     * Row-major offset rowIndex * columnCount + columnIndex, or -1 while invalid.
     */
    private int linearIndex;
    /**
     * Set by updateLinearIndex when the position lies outside the array; value lookups, bounds and
     * fills then treat the view as holding no value.
     */
    private boolean invalid;
    /**
     * True once the single iteration step has been taken; constructors set it, so moveNext returns
     * false until reset is called.
     */
    private boolean accessed;

    public MatrixElementView(CellState value, CellState emptyValue, int sheetIndex,
                             int rowCount, int columnCount, int rowIndex, int columnIndex)
    {
        // Offsets 0 and both axes absolute, so rebase leaves this view's position unchanged.
        super(sheetIndex, emptyValue, 0, 0, false, false);
        this.singleValue = value;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.sparse = false;
        // Must run after the counts and indices are assigned, because it reads all four to decide
        // validity.
        updateLinearIndex();
        this.accessed = true;
    }

    public MatrixElementView(CellState value, CellState emptyValue, int sheetIndex,
                             int rowCount, int columnCount, int rowIndex, int columnIndex,
                             int rowOffset, int columnOffset, boolean rowRelative, boolean columnRelative,
                             boolean sparse)
    {
        super(sheetIndex, emptyValue, rowOffset, columnOffset, rowRelative, columnRelative);
        this.singleValue = value;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.sparse = sparse;
        updateLinearIndex();
        this.accessed = true;
    }

    private MatrixElementView(MatrixElementView original)
    {
        // linearIndex and invalid are copied as they stand rather than recomputed, and singleValue
        // is shared by reference.
        super(original.sheetIndex, original.emptyValue,
                original.rowOffset, original.columnOffset,
                original.rowRelative, original.columnRelative);
        this.singleValue = original.singleValue;
        this.rowCount = original.rowCount;
        this.columnCount = original.columnCount;
        this.rowIndex = original.rowIndex;
        this.columnIndex = original.columnIndex;
        this.linearIndex = original.linearIndex;
        this.invalid = original.invalid;
        this.sparse = original.sparse;
        this.accessed = original.accessed;
    }

    @Override
    public ArrayRange copy()
    {
        return new MatrixElementView(this);
    }

    /**
     * The copy is moved to the new base; relative axes shift as in rebase.
     */
    @Override
    public ArrayRange copyAt(CellPosition newBase)
    {
        // Rebasing the copy leaves this view's offsets and indices untouched.
        MatrixElementView copy = new MatrixElementView(this);
        copy.rebase(newBase);
        return copy;
    }
    
    @Override
    public boolean isSparse()
    {
        return sparse;
    }
    
    @Override
    public int getRowCount()
    {
        return rowCount;
    }
    
    @Override
    public int getColumnCount()
    {
        return columnCount;
    }
    
    @Override
    public int getSize()
    {
        return rowCount * columnCount;
    }
    
    @Override
    public boolean isSingleCell()
    {
        return rowCount == 1 && columnCount == 1;
    }
    
    @Override
    public boolean isSingleRow()
    {
        return rowCount == 1;
    }
    
    @Override
    public boolean isSingleColumn()
    {
        return columnCount == 1;
    }
    
    @Override
    public CellState getValue(int rowIndex, int columnIndex)
    {
        // In a 3x4 view holding its value at (1,2), getValue(1,2) returns singleValue and any
        // other pair returns emptyValue.
        if (!invalid && rowIndex == this.rowIndex && columnIndex == this.columnIndex)
            return singleValue;
        else
            return emptyValue;
    }
    
    @Override
    public CellState getValueAt(int linearIndex)
    {
        // With the value at (1,2) and columnCount 4, only linear index 6 returns singleValue.
        if (!invalid && linearIndex == this.linearIndex)
            return singleValue;
        else
            return emptyValue;
    }
    
    @Override
    public void reset()
    {
        // An invalid view keeps accessed set from construction, so moveNext never yields a step
        // for it.
        if (invalid)
            return;
        accessed = false;
    }
    
    @Override
    public boolean hasValueUpTo(int rowIndex, int columnIndex)
    {
        if (invalid)
            return false;
        // True when the value cell lies at or after the given position in row-major order; with
        // the value at (1,2), (0,5) and (1,2) give true and (1,3) gives false.
        return rowIndex < this.rowIndex || (rowIndex == this.rowIndex && columnIndex <= this.columnIndex);
    }
    
    @Override
    public boolean hasValueUpToIndex(int linearIndex)
    {
        if (invalid)
            return false;
        // Same test on the linear offset: with linearIndex 6, indices up to 6 give true.
        return linearIndex <= this.linearIndex;
    }
    
    @Override
    public boolean moveNext()
    {
        // Yields one step after each reset, the lone stored cell, and then reports the end.
        if (accessed)
            return false;
        accessed = true;
        return true;
    }

    @Override
    public CellState getSingleValue()
    {
        return singleValue;
    }
    
    @Override
    public int getRowIndex()
    {
        return rowIndex;
    }
    
    @Override
    public int getColumnIndex()
    {
        return columnIndex;
    }
    
    @Override
    public int getLinearIndex()
    {
        return linearIndex;
    }
    
    @Override
    public ArrayRange getRow(int rowIndex)
    {
        // A one-row view is its own row whatever index is passed; any other row holds nothing and
        // becomes a 1 x columnCount SubRange built from emptyValue.
        if (this.rowCount == 1)
        {
            // single row
            return this;
        }
        else if (rowIndex != this.rowIndex)
        {
            return new SubRange(emptyValue, sheetIndex, 1, columnCount);
        }
        else
        {
            // The matching row becomes a one-row view with the value at row 0 and the same column;
            // both axes are passed as absolute, so rebasing the row does not move the value.
            return new MatrixElementView(singleValue, emptyValue, sheetIndex,
                    1, this.columnCount,
                    0, columnIndex, 
                    rowOffset, columnOffset, false, false, sparse);
        }
    }

    @Override
    public ArrayRange getRowSlice(int rowIndex, int columnStart, int columnCount, int newSheetIndex)
    {
        // The view itself is returned only when the slice covers all columns of a one-row view.
        if (this.rowCount == 1 && columnStart == 0 && columnCount == this.columnCount)
        {
            // single row
            return this;
        }
        else if (rowIndex != this.rowIndex || columnStart > this.columnIndex || (columnStart + columnCount) <= this.columnIndex)
        {
            // Reached when the row differs or the value's column lies outside columnStart to
            // columnStart + columnCount - 1; columnStart 3 and columnCount 2 cover columns 3 and
            // 4, so a value at column 2 or 5 falls outside.
            return new SubRange(emptyValue, newSheetIndex, 1, columnCount);
        }
        else
        {
            // The column is shifted into the slice: columnStart 3 with the value at column 4 gives
            // column 1 of a one-row view that is columnCount wide.
            return new MatrixElementView(singleValue, emptyValue, newSheetIndex,
                    1, columnCount,
                    0, this.columnIndex - columnStart, 
                    rowOffset, columnOffset, false, false, sparse);
        }
    }

    @Override
    public ArrayRange getColumn(int columnIndex)
    {
        if (this.columnCount == 1)
        {
            // single column
            return this;
        }
        else if (columnIndex != this.columnIndex)
        {
            return new SubRange(emptyValue, sheetIndex, rowCount, 1);
        }
        else
        {
            // Mirror of getRow on the column axis: the value keeps its row and moves to column 0
            // of a single-column view.
            return new MatrixElementView(singleValue, emptyValue, sheetIndex,
                    this.rowCount, 1,
                    this.rowIndex, 0, 
                    rowOffset, columnOffset, false, false, sparse);
        }
    }

    @Override
    public ArrayRange getColumnSlice(int columnIndex, int rowStart, int rowCount, int newSheetIndex)
    {
        if (this.columnCount == 1 && rowStart == 0 && rowCount == this.rowCount)
        {
            // single column
            return this;
        }
        else if (columnIndex != this.columnIndex || rowStart > this.rowIndex || (rowStart + rowCount) <= this.rowIndex)
        {
            return new SubRange(emptyValue, newSheetIndex, rowCount, 1);
        }
        else
        {
            // The row is shifted into the slice: rowStart 2 with the value at row 5 gives row 3.
            return new MatrixElementView(singleValue, emptyValue, newSheetIndex,
                    rowCount, 1,
                    this.rowIndex - rowStart, 0, 
                    rowOffset, columnOffset, false, false, sparse);
        }
    }

    @Override
    public void rebase(CellPosition newBase)
    {
        // Each relative axis moves its index opposite to the change in offset, so offset plus
        // index stays fixed. With rowOffset 10, rowIndex 3 and a new base row 12, rowIndex becomes
        // 1 and rowOffset 12, which still sums to 13.
        if (rowRelative)
        {
            if (newBase.row != rowOffset)
            {
                rowIndex -= (newBase.row - rowOffset);
                rowOffset = newBase.row;
            }
            if (columnRelative)
            {
                if (newBase.column != columnOffset)
                {
                    columnIndex -= (newBase.column - columnOffset);
                    columnOffset = newBase.column;
                }
            }
            // Runs whenever the row axis is relative, even when nothing moved; an index pushed
            // below 0 or past the count marks the view invalid.
            updateLinearIndex();
        }
        else if (columnRelative)
        {
            if (newBase.column != columnOffset)
            {
                columnIndex -= (newBase.column - columnOffset);
                columnOffset = newBase.column;
                // Only the column axis is relative here, so the linear index is refreshed only
                // when the column actually moved.
                updateLinearIndex();
            }
        }
    }
    
    @Override
    public boolean hasValueBounds()
    {
        return true;
    }
    
    @Override
    public int getFirstRow()
    {
        return this.invalid ? -1 : this.rowIndex;
    }

    @Override
    public int getLastRow()
    {
        return this.invalid ? -1 : this.rowIndex;
    }

    @Override
    public int getFirstColumn()
    {
        return this.invalid ? -1 : this.columnIndex;
    }

    @Override
    public int getLastColumn()
    {
        return this.invalid ? -1 : this.columnIndex;
    }

    @Override
    public ArrayRange transpose()
    {
        // Counts and indices are swapped while offsets and relative flags stay as they are: a
        // value at (1,2) of a 3x4 view lands at (2,1) of a 4x3 view.
        return new MatrixElementView(singleValue, emptyValue, sheetIndex,
                columnCount, rowCount, columnIndex, rowIndex,
                rowOffset, columnOffset, rowRelative, columnRelative, sparse);
    }
    
    @Override
    public ArrayRange reverse()
    {
        // Mirrors the position through both axes; in a 3x4 view, (0,3) becomes (3-0-1, 4-3-1) =
        // (2,0).
        return new MatrixElementView(singleValue, emptyValue, sheetIndex,
                rowCount, columnCount, rowCount - rowIndex - 1, columnCount - columnIndex - 1,
                rowOffset, columnOffset, rowRelative, columnRelative, sparse);
    }
    
    @Override
    public CellState fillVector(double[] buffer, CellPosition nextCell, EvaluationContext context)
    {
        if (invalid)
        {
            // With no valid value cell, the whole rowCount * columnCount area is handed to
            // fillVectorRepeated as copies of emptyValue.
            return fillVectorRepeated(buffer, emptyValue, nextCell, context, rowCount * columnCount);
        }
        else if (rowCount == 1 && columnCount == 1)
        {
            return fillVectorSingle(buffer, singleValue, nextCell, context);
        }
        
        // Evaluated at nextCell. An error ends the fill with the context's aggregate error, or
        // with this error when there is none; when errors are not propagated, control instead
        // falls through to the empty-cell handling below.
        CellState value = singleValue.evaluate(nextCell);
        if (value.isError())
        {
            if (context.propagateErrors())
            {
                ErrorValue aggregateError = context.getAggregateError();
                return aggregateError != null ? aggregateError : (ErrorValue)value;
            }
            // else ignore the error value
        }
        else
        {
            // A value with no numeric form returns the context's type mismatch error if it has
            // one; otherwise it also falls through to the empty-cell handling.
            NumberLiteral literal = value.toNumber(nextCell, context.getConversionMode());
            if (literal != null)
            {
                double x = literal.getValue();

                // With empty cells included, the empty value is converted as well, so every slot
                // can be filled before x is placed.
                if (context.includeEmptyCells())
                {
                    // check for an empty value
                    value = emptyValue.evaluate(nextCell);
                    if (value.isError())
                    {
                        if (context.propagateErrors())
                        {
                            ErrorValue aggregateError = context.getAggregateError();
                            return aggregateError != null ? aggregateError : (ErrorValue)value;
                        }
                        // else ignore the error value
                    }
                    else
                    {
                        literal = value.toNumber(nextCell, context.getConversionMode());
                        if (literal != null)
                        {
                            int arraySize = rowCount * columnCount;
                            double emptyValue = literal.getValue();
                            // For a 2x3 view with the value at (1,0), the six slots get the empty
                            // number, then slot 3 gets x, and the count 6 is returned.
                            ArrayFiller.fill(buffer, 0, arraySize, emptyValue);

                            // set the single value
                            buffer[rowIndex * columnCount + columnIndex] = x;
                            return new NumberLiteral(arraySize);
                        }
                        else
                        {
                            if (context.getTypeMismatchError() != null)
                                return context.getTypeMismatchError();
                        }
                    }
                    
                    // Reached when the empty value is an ignored error or a non-number with no
                    // mismatch error; an inner product then reports only x, packed at buffer[0].
                    if (context.isInnerProduct())
                    {
                        // Inner product, return scalar.
                        buffer[0] = x;
                        return NumberLiteral.ONE;
                    }
                    
                    // Otherwise only x is written at its row-major offset, while the count still
                    // covers the whole array.
                    buffer[rowIndex * columnCount + columnIndex] = x;
                    return new NumberLiteral(rowCount * columnCount);
                }

                // Empty cells are excluded, so only x is written, and the full size is reported.
                buffer[rowIndex * columnCount + columnIndex] = x;
                return new NumberLiteral(rowCount * columnCount);
            }
            else if (context.getTypeMismatchError() != null)
                return context.getTypeMismatchError();
        }
        
        // Reached only when the single value contributed nothing, being an ignored error or a
        // non-number with no mismatch error, so only empty cells can fill the buffer.
        if (context.includeEmptyCells())
        {
            // check for an empty value
            value = emptyValue.evaluate(nextCell);
            if (value.isError())
            {
                if (context.propagateErrors())
                {
                    ErrorValue aggregateError = context.getAggregateError();
                    return aggregateError != null ? aggregateError : (ErrorValue)value;
                }
                // else ignore the error value
            }
            else
            {
                NumberLiteral literal = value.toNumber(nextCell, context.getConversionMode());
                if (literal != null)
                {
                    int arraySize = rowCount * columnCount;
                    // An inner product drops the value's slot and packs size - 1 empty numbers
                    // from the start, for example 5 for a 2x3 view. Otherwise the fill runs on
                    // both sides of the value's offset and the full count is reported.
                    if (context.isInnerProduct())
                    {
                        // Inner product, ignore the single value.
                        arraySize--;
                        ArrayFiller.fill(buffer, 0, arraySize, literal.getValue());
                    }
                    else
                    {
                        int numLast = rowIndex * columnCount + columnIndex;
                        ArrayFiller.fill(buffer, 0, numLast, literal.getValue());
                        ArrayFiller.fill(buffer, numLast + 1, arraySize, literal.getValue());
                    }
                    return new NumberLiteral(arraySize);
                }
                else if (context.getTypeMismatchError() != null)
                    return context.getTypeMismatchError();
            }
        
            // The empty value is unusable too: an inner product reports zero, and other modes
            // still report the full size with nothing written.
            if (context.isInnerProduct())
            {
                // Inner product, return scalar.
                return NumberLiteral.ZERO;
            }
        
            return new NumberLiteral(rowCount * columnCount);
        }

        // Nothing is written; the count is the full size, or one less for an inner product, since
        // the value cell gave no number.
        return new NumberLiteral(context.isInnerProduct() ? (double)(rowCount * columnCount - 1) : rowCount * columnCount);
    }
    
    @Override
    public ErrorValue fillMatrix(double[][] buffer, CellPosition nextCell, EvaluationContext context)
    {
        if (invalid)
        {
            // An invalid view has no value cell, so without empty cells there is nothing to write
            // and null means success.
            if (!context.includeEmptyCells())
                return null;
            
            CellState value = emptyValue.evaluate(nextCell);
            if (value.isError())
            {
                if (context.propagateErrors())
                {
                    ErrorValue aggregateError = context.getAggregateError();
                    return aggregateError != null ? aggregateError : (ErrorValue)value;
                }
                // else ignore the error value
            }
            else
            {
                NumberLiteral literal = value.toNumber(nextCell, context.getConversionMode());
                if (literal != null)
                {
                    // fill empty values with the value
                    double emptyValue = literal.getValue();
                    // Every row of the buffer is filled with the empty number across columnCount
                    // entries.
                    for (int i = 0; i < rowCount; i++)
                        ArrayFiller.fill(buffer[i], 0, columnCount, emptyValue);
                }
                else
                {
                    if (context.getTypeMismatchError() != null)
                        return context.getTypeMismatchError();
                }
            }
            return null;
        }

        CellState value = singleValue.evaluate(nextCell);
        // Unlike fillVector, an ignored error or a non-numeric value with no mismatch error ends
        // here with null, and no empty cells are written.
        if (value.isError())
        {
            if (context.propagateErrors())
            {
                ErrorValue aggregateError = context.getAggregateError();
                return aggregateError != null ? aggregateError : (ErrorValue)value;
            }
            // else ignore the error value
        }
        else
        {
            NumberLiteral literal = value.toNumber(nextCell, context.getConversionMode());
            if (literal != null)
            {
                double x = literal.getValue();

                if (context.includeEmptyCells())
                {
                    // check for an empty value
                    value = emptyValue.evaluate(nextCell);
                    if (value.isError())
                    {
                        if (context.propagateErrors())
                        {
                            ErrorValue aggregateError = context.getAggregateError();
                            return aggregateError != null ? aggregateError : (ErrorValue)value;
                        }
                        // else ignore the error value
                    }
                    else
                    {
                        literal = value.toNumber(nextCell, context.getConversionMode());
                        if (literal != null)
                        {
                            // fill empty values with the value
                            double emptyValue = literal.getValue();
                            // Runs before x is stored, so the value's own cell ends up holding x
                            // rather than the empty number.
                            for (int i = 0; i < rowCount; i++)
                                ArrayFiller.fill(buffer[i], 0, columnCount, emptyValue);
                        }
                        else
                        {
                            if (context.getTypeMismatchError() != null)
                                return context.getTypeMismatchError();
                        }
                    }
                }
                
                // set the single value
                buffer[rowIndex][columnIndex] = x;
            }
            else if (context.getTypeMismatchError() != null)
                return context.getTypeMismatchError();
        }

        return null;
    }
    
    private void updateLinearIndex()
    {
        // Valid only when 0 <= rowIndex < rowCount and 0 <= columnIndex < columnCount; rowIndex 3
        // in a 3-row view marks the view invalid with linearIndex -1.
        if (this.rowIndex >= 0 && this.columnIndex >= 0 &&
                this.rowCount > this.rowIndex &&
                this.columnCount > this.columnIndex)
        {
            this.linearIndex = this.rowIndex * this.columnCount + this.columnIndex;
            this.invalid = false;
        }
        else
        {
            this.invalid = true;
            this.linearIndex = -1;
        }
    }
}
