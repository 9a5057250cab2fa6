/*
 * Container that accepts children of type 61762; getFontRecord passes that type and the index,
 * narrowed to a short, to findChild and converts the result with ObjectCasts.castTo.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class FontRecordContainer extends RecordContainer
{
    private static final int[] childIds = new int[] {61762, Integer.MAX_VALUE};

    public final AbstractDataRecord getFontRecord(int index)
    {
        return ObjectCasts.castTo(findChild(61762, (short)index), AbstractDataRecord.class);
    }

    @Override
    protected int[] getAllowedChildTypes()
    {
        return childIds;
    }
}
