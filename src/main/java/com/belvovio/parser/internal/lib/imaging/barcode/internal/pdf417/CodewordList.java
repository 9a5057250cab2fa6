package com.belvovio.parser.internal.lib.imaging.barcode.internal.pdf417;

import com.belvovio.parser.internal.lib.imaging.barcode.internal.generic.ObjectList;

/// <summary>
/// Represents a collection of <see cref="T:PatternEntry"/> objects.
/// </summary>
public class CodewordList extends ObjectList<PatternEntry>
{
    /// <summary>
    /// Finds the given pattern in a list for a given row index and returns the corresponding codeword value.
    /// </summary>
    /// <param name="pattern">An array of bars.</param>
    /// <param name="row">Row index.</param>
    /// <returns>Codeword value when found, otherwise -1.</returns>
    public int findPattern(int[] pattern, int row)
    {
        for (PatternEntry entry : this) {

            // An entry matches only when its row index agrees and its pattern has the same length,
            // so the same bars on another row do not match.
            if (entry.getIndex() == row && entry.getPattern().length == pattern.length) {
                boolean isEqual = true;
                for (int i = 0; i < pattern.length; i++) {

                    // Widths are compared exactly, one by one, and the first difference stops the
                    // check early.
                    if (pattern[i] != entry.getPattern()[i]) {
                        isEqual = false;
                        break;
                    }
                }
                if (isEqual) {
                    return entry.getValue();
                }
            }
        }
        // -1 means no match; an empty list or an unknown pattern for this row always lands here.
        return -1;
    }
}
