/*
 * A list of IntList sequences that reports whether an element-wise equal sequence is already
 * stored; the length check skips the value comparison for lists that cannot match.
 */
package com.belvovio.parser.internal.barcode.collections;

import com.belvovio.parser.internal.shaded.barcode.engine.internal.util.ObjectList;

public class SequenceList extends ObjectList<IntList>
{
    public boolean containsSequence(IntList sequence)
    {
        for(IntList list : this)
        {
            if(list.size() != sequence.size())
            {
                continue;
            }
            if(list.equalsList(sequence))
            {
                return true;
            }
        }
        return false;
    }
}
