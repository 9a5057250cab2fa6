/*
 * Builds this lookup's processors by wrapping each subtable of the lookup table in a
 * GlyphOperatorFilter stored at the same index. Each subtable is checked twice, first for
 * reporting format 1 and then for casting to OffsetTable. Either failure throws and stops the
 * loop.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class SingleSubstitutionLookup extends LookupBase
{
    public SingleSubstitutionLookup(LookupTable table, int featureMask)
    {
        super(table, featureMask);
    }

    @Override
    protected void initSubtables()
    {
        subtables = new PositionAdjuster[table.getSubtables().size()];

        for (int i = 0; i < table.getSubtables().size(); i++)
        {
            // The plain cast to IndexedTable throws ClassCastException for a subtable of another
            // type before the checked cast below is reached.
            if (((IndexedTable)table.getSubtables().get_Item(i)).getFormat() != 1)
            {
                // The message puts the lookup type in {0} and the subtable's format in {1}.
                throw new UnsupportedFormatException(StringHelper.format("Unsupported format {1} for lookup type: {0}", new Object[]{Integer.valueOf(table.getLookupType()), Integer.valueOf(((IndexedTable)table.getSubtables().get_Item(i)).getFormat())}));
            }

            OffsetTable subtable = ObjectCasts.castTo(table.getSubtables().get_Item(i), OffsetTable.class);

            if (subtable == null)
            {
                throw new FontLoadException(StringHelper.format("Incorrect table passed for lookup {0}", new Object[]{Integer.valueOf(table.getLookupType())}));
            }
            else
            {
                subtables[i] = new GlyphOperatorFilter(subtable, table);
            }
        }
    }
}
