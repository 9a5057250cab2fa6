/*
 * Presents a source range as length positions: while the source yields items the cursor follows
 * the source index, and once the source runs out the cursor steps on from sourceLength up to
 * length. current returns source values inside the source and ErrorValue.na past sourceLength. The
 * bounds put length on the index axis when byRows is set and on the offset axis otherwise.
 */
package com.belvovio.parser.internal.chart.layout;

class RepeatingPathIterator extends RangeIteratorBase
{
    public RepeatingPathIterator(ArrayRange list, int length)
    {
        super(list, length);
    }

    @Override
    public ArrayRange copy()
    {
        ArrayRange copy = source.copy();
        // A source that cannot be copied makes this copy null too.
        if (copy == null)
            return null;

        return new RepeatingPathIterator(copy, length);
    }

    @Override
    public ArrayRange copyWith(CellPosition vr)
    {
        return new RepeatingPathIterator(source.copyWith(vr), length);
    }

    @Override
    public boolean moveTo(int index)
    {
        // moveTo always reports success; an index at or past sourceLength, or one the source
        // cannot reach, leaves the iterator outside the source.
        if (index < sourceLength)
        {
            if (source.moveTo(index))
            {
                inSource = true;
                sourceIndex = source.currentIndex();
                this.cursor = sourceIndex;
            }
            else
            {
                inSource = false;
                this.cursor = sourceLength;
            }
        }
        else
        {
            inSource = false;
            this.cursor = index;
        }

        return true;
    }

    @Override
    public boolean moveNext()
    {
        // Running off the source still returns true, landing on sourceLength; with a two-item
        // source and length 4 the positions are 0, 1, 2, 3, and the next call returns false.
        if (inSource)
        {
            if (source.moveNext())
            {
                sourceIndex = source.currentIndex();
                this.cursor = sourceIndex;
            }
            else
            {
                inSource = false;
                this.cursor = sourceLength;
            }

            return true;
        }

        cursor++;
        return cursor < length;
    }

    @Override
    public CellState current()
    {
        // A cursor below sourceLength that the source is not on yields the source's first value;
        // at or past sourceLength it yields ErrorValue.na.
        if (!inSource || cursor != sourceIndex)
            return cursor < sourceLength ? source.first() : ErrorValue.na;

        return source.current();
    }

    @Override
    public CellState first()
    {
        return source.first();
    }

    @Override
    public CellState last()
    {
        return source.last();
    }

    @Override
    public boolean hasPrevious()
    {
        return source.hasPrevious();
    }

    @Override
    public int startIndex()
    {
        return byRows ? source.startIndex() : 0;
    }

    @Override
    public int endIndex()
    {
        return byRows ? length - 1 : 0;
    }

    @Override
    public int startOffset()
    {
        return byRows ? 0 : source.startOffset();
    }

    @Override
    public int endOffset()
    {
        return byRows ? 0 : length - 1;
    }

    @Override
    public int position()
    {
        return source.position();
    }

    @Override
    public int count()
    {
        // Returns length, the number of positions the iterator covers.
        return length;
    }
}
