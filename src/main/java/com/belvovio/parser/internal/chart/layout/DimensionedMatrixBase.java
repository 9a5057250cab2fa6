/*
 * Wraps an inner range and fixes at construction which of its axes is primary and which is
 * secondary, sized as blockSize elements per secondary position.
 */
package com.belvovio.parser.internal.chart.layout;

abstract class DimensionedMatrixBase extends RangeDecorator
{
    protected final int blockSize;
    protected final int primaryDim;
    protected final int secondaryDim;

    public DimensionedMatrixBase(ArrayRange inner, int blockSize, boolean sliceByRows)
    {
        super(inner);
        this.blockSize = blockSize;
        if (sliceByRows)
        {
            primaryDim = inner.getRowCount();
            secondaryDim = inner.getColumnCount();
        }
        else
        {
            primaryDim = inner.getColumnCount();
            secondaryDim = inner.getRowCount();
        }
    }
    
    @Override
    public void reset()
    {
        inner.reset();
        index = 0;
        lastIndex = -1;
        atStart = true;
        hasMore = true;
    }
    
    @Override
    public int getSize()
    {
        // Size counts blockSize elements for each secondary position; a 3x4 inner range sliced by
        // rows with blockSize 2 has secondaryDim 4 and size 8.
        return blockSize * secondaryDim;
    }
}
