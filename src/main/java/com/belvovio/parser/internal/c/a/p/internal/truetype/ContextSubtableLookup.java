/*
 * Turns each subtable of the wrapped lookup into a ChainLookupMatcher stored in the inherited
 * matchers array, one slot per subtable index. Subtables are checked in order, and the first one
 * that is not format 2 or not a ChainContextSubtable stops the build with an exception.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 Sequence context glyph lookup
 */
class ContextSubtableLookup extends LookupBase
{
	/**
	 * Passed unchanged to every matcher that createSubtables builds.
	 */
	private TableContext tableContext;

	/**
	 Constructs instance
	 @param lookupTable Lookup table that we use for reference
	 @param lookupIndex Index of this lookup
	 */
	ContextSubtableLookup(LookupTable lookupTable, int lookupIndex, TableContext tableContext)
	{
		super(lookupTable, lookupIndex);
		this.tableContext = tableContext;
	}

	/**
	 Create subtables in format specific to matching
	 */
	@Override
	protected void createSubtables()
	{
		matchers = new SequenceMatcher[lookup.getSubtables().size()];
		for (int index = 0; index < lookup.getSubtables().size(); ++index)
		{
			// The format check runs before the type cast, so a wrong-format subtable raises
			// UnsupportedFormatException even when its type would also fail.
			if (lookup.getSubtables().get_Item(index).getFormat() != 2)
				throw new UnsupportedFormatException(StringHelper.format("Unsupported format {1} for lookup type: {0}", new Object[] { TypeHelper.toObject(lookup
						.getLookupType()), TypeHelper.toObject(lookup.getSubtables().get_Item(index).getFormat()) }));
			ChainContextSubtable subtable = TypeHelper.asType(lookup.getSubtables().get_Item(index), ChainContextSubtable.class);
			if (subtable == null)
			{
				throw new InvalidTableException(StringHelper.format("Incorrect table passed for lookup {0}", new Object[] { TypeHelper.toObject(lookup
						.getLookupType()) }));
			}

			matchers[index] = new ChainLookupMatcher(subtable, lookup, lookupIndex, tableContext);
		}
	}
}
