/*
 * Builds this lookup's processors by wrapping each subtable of the lookup list in a LookupMatcher,
 * stored in the subtables array at the same index.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ChainedContextLookup extends LookupProcessor
{
    public ChainedContextLookup(LookupListReader lookupList, int type)
    {
        super(lookupList, type);
    }

    @Override
    protected void initSubtables()
    {
        subtables = new PositionAdjuster[lookupList.getSubtables().size()];

        for (int i = 0; i < lookupList.getSubtables().size(); i++)
        {
            ClassValueTable table = ObjectCasts.castTo(lookupList.getSubtables().get_Item(i), ClassValueTable.class);
            // A subtable that does not cast to ClassValueTable stops loading with a
            // FontLoadException naming the lookup type, and later subtables are not processed.
            if (table == null)
            {
                throw new FontLoadException(StringHelper.format("Incorrect table passed for lookup {0}", new Object[]{Integer.valueOf(lookupList.getLookupType())}));
            }
            else
            {
                subtables[i] = new LookupMatcher(table, lookupList);
            }
        }
    }
}
