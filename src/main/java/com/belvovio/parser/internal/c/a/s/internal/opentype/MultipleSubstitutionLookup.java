/*
 * Builds one CoverageLookup handler for each subtable of a lookup, and accepts only subtables
 * whose format is 2 and that cast to SingleSubstFormat2.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class MultipleSubstitutionLookup extends LookupProcessor {
	public MultipleSubstitutionLookup(LookupListReader lookupList, int recordIndex) {
		super(lookupList, recordIndex);
	}

	@Override
	protected void initSubtables() {
		subtables = new PositionAdjuster[lookupList.getSubtables().size()];
		for (int i = 0; i < lookupList.getSubtables().size(); i++)
		{
			// Any other format fails the whole lookup; the message gives the format as argument 1
			// and the lookup type as argument 0.
			if (((LookupSubtable) lookupList.getSubtables().get_Item(i)).getFormat() != 2) {
				throw new UnsupportedFormatException(StringHelper.format("Unsupported format {1} for lookup type: {0}",
						new Object[]{Integer.valueOf(lookupList.getLookupType()), Integer.valueOf(((LookupSubtable) lookupList.getSubtables().get_Item(i)).getFormat())}));
			}

			SingleSubstFormat2 subtable = ObjectCasts.castTo(lookupList.getSubtables().get_Item(i), SingleSubstFormat2.class);
			// A null cast result is reported as a FontLoadException that names the lookup type.
			if (subtable == null) {
				throw new FontLoadException(StringHelper.format("Incorrect table passed for lookup {0}",
						new Object[]{Integer.valueOf(lookupList.getLookupType())}));
			}
			subtables[i] = new CoverageLookup(subtable, lookupList);
		}
	}
}
