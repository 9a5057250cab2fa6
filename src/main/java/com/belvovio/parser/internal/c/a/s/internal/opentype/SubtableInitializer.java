/*
 * Builds one ClassPairAdjustment per subtable of the lookup. Only format-2 PairPosTable subtables
 * are accepted, and any other subtable throws.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.core.api.system.ms.System.StringHelper;

import static com.belvovio.parser.internal.core.api.system.internal.util.TypeUtils.castTo;

public class SubtableInitializer extends LookupBase {

    public SubtableInitializer(LookupTable table, int length) {
        super(table, length);
    }

    @Override
    protected void createSubtables() {
        // One slot is made per subtable, so a lookup with no subtables leaves an empty array.
        adjusters = new PositionAdjuster[table.getSubtables().size()];

        for (int i = 0; i < table.getSubtables().size(); i++) {
            // A format other than 2 throws UnsupportedFormatException before the type check. The
            // message puts the lookup's length as {0} and the format as {1}.
            if (((LookupSubtable) table.getSubtables().get_Item(i)).getFormat() != 2) {
                throw new UnsupportedFormatException(StringHelper.format("Unsupported format {1} for lookup type: {0}",
                        new Object[]{table.getLength(), ((LookupSubtable) table.getSubtables().get_Item(i)).getFormat()}));
            }

            // A format-2 subtable that is not a PairPosTable throws FontLoadException instead.
            PairPosTable postable = castTo(table.getSubtables().get_Item(i), PairPosTable.class);
            if (postable == null) {
                throw new FontLoadException(StringHelper.format("Incorrect table passed for lookup {0}",
                        new Object[]{table.getLength()}));
            } else {
                adjusters[i] = new ClassPairAdjustment(postable, table);
            }
        }
    }
}
