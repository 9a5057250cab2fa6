/*
 * Builds one position adjuster per subtable of the lookup when initAdjusters runs. Each subtable
 * must cast to MarkToBaseSubtable and is wrapped in a KernPositionAdjuster, and the first subtable
 * of any other type stops the build with a FontLoadException.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ChainedLookupTable extends LookupBase {
	public ChainedLookupTable(LookupTable table, int offset) {
		super(table, offset);
	}

	@Override
	protected void initAdjusters() {
		// Sized to the subtable count so that adjusters[i] lines up with subtable i.
		adjusters = new PositionAdjuster[table.getSubtables().size()];
		for (int i = 0; i < table.getSubtables().size(); i++) {
			MarkToBaseSubtable subtable = ObjectCasts.castTo(table.getSubtables().get_Item(i),
					MarkToBaseSubtable.class);
			// A null cast result means the subtable is of another type, and the whole lookup is
			// refused instead of being skipped.
			if (subtable == null) {
				throw new FontLoadException(
						StringHelper.format("Incorrect table passed for lookup {0}", table.getLength()));
			}
			adjusters[i] = new KernPositionAdjuster(subtable, table);
		}
	}
}
