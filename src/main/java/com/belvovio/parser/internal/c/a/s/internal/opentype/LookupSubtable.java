/*
 * Builds the processing subtables for a contextual lookup. Each subtable in the lookup list must
 * be format 2 and a ContextSubstitutionFormat2. It is then wrapped in a ContextualLookup that
 * shares this object's coverage table and lookup flags.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class LookupSubtable extends LookupProcessor
{
	private CoverageTable2 Coverage;

	public LookupSubtable(LookupListReader collection, int lookupIndex, CoverageTable2 coverage)
	{
		super(collection, lookupIndex);
		this.Coverage = coverage;
	}

	@Override
	protected void initSubtables()
	{
		this.subtables = new PositionAdjuster[(this.lookupList.getSubtables()).size()];

		for (int i = 0; i < this.lookupList.getSubtables().size(); i++)
		{
			// A single subtable of any other format aborts the whole build; the message puts the
			// lookup type in {0} and the format in {1}.
			if (((IndexedTable) lookupList.getSubtables().get_Item(i)).getFormat() != 2)
			{
				throw new UnsupportedFormatException(StringHelper.format("Unsupported format {1} for lookup type: {0}", new Object[]{this.lookupList.getLookupType(), ((IndexedTable) lookupList.getSubtables().get_Item(i)).getFormat()}));
			}

			ContextSubstitutionFormat2 table = (ObjectCasts.safeCast((lookupList.getSubtables().get_Item(i)), ContextSubstitutionFormat2.class));
			if (table == null)
			{
				throw new FontLoadException(StringHelper.format("Incorrect table passed for lookup {0}", new Object[]{this.lookupList.getLookupType()}));
			}

			this.subtables[i] = new ContextualLookup(table, this.lookupList, this.lookupFlags, this.Coverage);
		}
	}
}
