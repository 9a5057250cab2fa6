/*
 * Fills the base processor's subtable array with one SingleSubstitution per entry of the lookup
 * list. Every entry must be a ContextSubtable, and the first entry that is not aborts loading.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExtensions;

public class ContextLookupTable extends LookupProcessor
{

	public ContextLookupTable(LookupListReader lookupList, int lookupIndex)
	{
		super(lookupList, lookupIndex);
	}

	@Override
	protected void initSubtables()
	{
		int n;
		subtables = new PositionAdjuster[lookupList.getLookups().size()];
		for (n = 0; n < lookupList.getLookups().size(); n++)
		{
			ContextSubtable subtable = ObjectExtensions.castTo(lookupList.getLookups().get_Item(n), ContextSubtable.class);
			// A null cast result means entry n is not a ContextSubtable; the message reports the
			// lookup index, not the position n.
			if (subtable == null)
			{
				throw new FontLoadException(StringHelper.format("Incorrect table passed for lookup {0}", lookupList.getLookupIndex()));
			}
			subtables[n] = new SingleSubstitution(subtable, lookupList);

		}
	}

}
