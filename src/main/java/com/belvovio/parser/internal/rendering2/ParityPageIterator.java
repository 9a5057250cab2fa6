/*
 * Iterates page numbers across several ranges, each shifted by an offset, keeping all pages
 * (parity 0), only odd pages (1) or only even pages (2). hasNext does the advancing and filtering,
 * and next only returns the current value, so each value needs one hasNext call before next.
 * Another hasNext call moves past a value, and a repeated next returns the same one.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.Iterator;

final class ParityPageIterator extends RangeIteratorBase implements Iterator //Integer
{
    private PageRange[] ranges;
    private int parity;
    /**
     * -1 marks an iterator that has not started; the first advance moves to offset 0 of range 0.
     */
    private int rangeIndex = -1;
    private int offset = -1;

    ParityPageIterator(int parity, PageRange[] ranges, int offset)
    {
        this.parity = parity;
        // A new array holds the withOffset(offset) result of each range, so later changes to the
        // passed array are not seen.
        this.ranges = new PageRange[ranges.length];
        for(int i = 0; i < ranges.length; i++)
        {
            this.ranges[i] = ranges[i].withOffset(offset);
        }
    }

    @Override
    public final boolean hasNext()
    {
        boolean proceeds = advance();
        switch(this.parity)
        {
            case 0:
                break;

            case 1:
                while (proceeds && !isOddValue())
                {
                    proceeds = advance();
                }
                break;

            case 2:
                while (proceeds && isOddValue())
                {
                    proceeds = advance();
                }
                break;

            default:
                // Any parity other than 0, 1 or 2 throws on the first hasNext call.
                throw new IllegalStateException("Unknown parity type encountered.");
        }

        return proceeds;
    }

    private boolean isOddValue()
    {
        // Java's remainder keeps the sign, so -3 % 2 is -1; testing != 0 treats negative odd
        // numbers as odd.
        if((current().intValue() % 2) != 0)
        {
            return true;
        }
        return false;
    }

    private boolean advance()
    {
        if(this.rangeIndex < 0)
        {
            if(this.ranges.length == 0)
                return false;

            this.rangeIndex = 0;
            this.offset = 0;

            return true;
        }

        // Range ends are inclusive: start 3 and end 5 yield 3, 4 and 5, because the offset grows
        // only while start + offset is below the end.
        if(this.ranges[this.rangeIndex].getStart() + this.offset < this.ranges[this.rangeIndex].getEnd())
        {
            offset++;
            return true;
        }

        // After the last value of the last range, advance returns false.
        if(rangeIndex < this.ranges.length - 1)
        {
            this.rangeIndex++;
            this.offset = 0;
            return true;
        }

        return false;
    }

    @Override
    public final Integer current()
    {
        // Calling this before the first successful hasNext indexes with -1 and throws
        // ArrayIndexOutOfBoundsException.
        return this.ranges[this.rangeIndex].getStart() + this.offset;
    }

    @Override
    public final void remove()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object next()
    {
        return current();
    }
}
