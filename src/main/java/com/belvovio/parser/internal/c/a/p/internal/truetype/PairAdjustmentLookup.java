package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 An alternative way to specify character pair kerning
 */
class PairAdjustmentLookup extends LookupBase
{
	/**
	 Constructs instance
	 @param lookupTable Lookup table that we use for reference
	 @param lookupIndex Index of this lookup
	 */
	PairAdjustmentLookup(LookupTable lookupTable, int lookupIndex)
	{
		super(lookupTable, lookupIndex);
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
			// As with context lookups, only format 2, the class-based pair form, is accepted.
			if (lookup.getSubtables().get_Item(index).getFormat() != 2)
				throw new UnsupportedFormatException(StringHelper.format("Unsupported format {1} for lookup type: {0}", new Object[] { TypeHelper.toObject(lookup
						.getLookupType()), TypeHelper.toObject(lookup.getSubtables().get_Item(index).getFormat()) }));
			// A matching format with the wrong subtable type throws so that matchers never holds
			// null.
			PairAdjustmentSubtable subtable = TypeHelper.asType(lookup.getSubtables().get_Item(index), PairAdjustmentSubtable.class);
			if (subtable == null)
			{
				throw new InvalidTableException(StringHelper.format("Incorrect table passed for lookup {0}", new Object[] { TypeHelper.toObject(lookup
						.getLookupType()) }));
			}

			matchers[index] = new PairAdjustmentMatcher(subtable, lookup);
		}
	}
}
