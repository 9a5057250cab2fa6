package com.belvovio.parser.internal.lib.imaging.barcode.internal.pdf417;

import com.belvovio.parser.internal.lib.imaging.barcode.internal.generic.ObjectList;

/// <summary>
/// Represents a collection of <see cref="T:Codeword"/> objects.
/// </summary>
public class PatternList extends ObjectList<Codeword>
{
    /// <summary>
    /// Find a codeword value for a given pattern within the list.
    /// </summary>
    /// <param name="pattern">An array of bar widths.</param>
    /// <returns>Pattern value if found in the list, otherwise -1.</returns>
    public int findCodeword(int[] pattern)
    {
        // Unlike CodewordList.findPattern, the row index is ignored, so the first codeword in list
        // order with equal widths wins.
        for (Codeword pl : this) {
            if (pl.getPattern().length != pattern.length)
            {
                continue;
            }

            // Pattern is of the same length, lets check each symbol
            boolean isEqual = true;
            for (int i = 0; i < pattern.length; i++)
            {
                if (pattern[i] != pl.getPattern()[i])
                {
                    isEqual = false;
                    break;
                }
            }

            // All pattern with this value are the same
            if (isEqual)
            {
                // With duplicate patterns in the list, only the value of the earlier entry can
                // ever be returned.
                return pl.getValue();
            }
        }

        // Didn't find the same pattern
        return -1;
    }
}
