/*
 * Keeps a set of distinct integer positions in ascending order and answers index and span queries
 * over it. add ignores duplicates and re-sorts after every insert, so the indexes from getIndex
 * and getPosition refer to ascending order.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;

final class PositionList
{
    private final List<Integer> positions = new List<Integer>();

    public PositionList()
    {
    }

    public final int getCount()
    {
        return this.positions.size();
    }

    public final boolean add(int pos)
    {
        // A duplicate returns false and leaves the list unchanged.
        if (!this.contains(pos))
        {
            this.positions.addItem(pos);
            this.positions.sort();
            return true;
        }

        return false;
    }

    public final int getPosition(int index)
    {
        return this.positions.get_Item(index);
    }

    public final int getIndex(int pos)
    {
        // Returns -1 when pos is not stored.
        return this.positions.indexOf(pos);
    }

    /**
     * Counts the stored positions from pos up to, but not including, pos + width. Example: with
     * positions 0, 5, 10 and 20, getSpan(5, 10) starts at index 1, finds 20 >= 15 at index 3, and
     * returns 2. A width of 0 returns 0. If no position reaches the end, the count runs to the end
     * of the list. An unknown pos or a negative width gives -1.
     */
    public final int getSpan(int pos, int width)
    {
        int start = this.positions.indexOf(pos);
        if (start != -1 && width >= 0)
        {
            int end = this.findIndexAtOrAfter(start, pos + width);
            if (end == -1)
                return this.positions.size() - start;
            else
                return end - start;
        }
        return -1;
    }

    private int findIndexAtOrAfter(int startIndex, int minPosition)
    {
        for (int i = startIndex; i < this.getCount(); i++)
        {
            if (this.positions.get_Item(i) >= minPosition)
                return i;
        }

        return -1;
    }

    private boolean contains(int pos)
    {
        return this.positions.containsItem(pos);
    }
}
