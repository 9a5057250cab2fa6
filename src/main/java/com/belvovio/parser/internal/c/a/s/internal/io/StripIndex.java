/*
 * Splits a height into strips of a fixed chunk height and locates the strip that holds a position,
 * using a binary search over the strip boundaries.
 */
package com.belvovio.parser.internal.c.a.s.internal.io;

public class StripIndex
{
    // Strip offsets
    private final int[] offsets;

    public StripIndex(int height, int stripCount, int chunkHeight)
    {
        // The array has stripCount + 1 boundaries and the last is forced to height. For example,
        // height 10, count 3 and chunk 4 give [0, 4, 8, 10].
        int[] stripOffsets = new int[stripCount + 1];
        for (int i = 0; i < stripOffsets.length - 1; i++)
        {
            stripOffsets[i + 1] = stripOffsets[i] + chunkHeight;
        }
        stripOffsets[stripOffsets.length - 1] = height;

        this.offsets = stripOffsets;
    }

    public final int size()
    {
        return offsets.length;
    }

    public final int offsetAt(int i)
    {
        return offsets[i];
    }

    public final int segmentIndexOf(int position)
    {
        // Locate the strip
        int from = 0;
        int to = offsets.length;
        // An exact boundary match returns that index, and anything else returns the lower
        // boundary. With [0, 4, 8, 10], position 5 gives 1 and position 10 gives 3.
        while (to - from > 1)
        {
            int index = (from + to) >> 1;
            if (position == offsets[index])
            {
                return index;
            }

            if (position < offsets[index])
            {
                to = index;
            }
            else
            {
                from = index;
            }
        }

        return from;
    }
}
