/*
 * Builds one position-adjusting handler for each subtable of a lookup, and accepts formats 2 and 3
 * in any mix. initSubtables walks the subtables in order, so handler i serves subtable i. A format
 * 2 subtable must be a ContextTable2 and becomes a ContextLookupSubtable. A format 3 subtable must
 * be a GlyphOffsetTable and becomes a NullHandler. Both kinds receive the lookup list, the
 * inherited lookupFlags and the shared coverage table. Any other format, or a type that disagrees
 * with its format, throws a load error.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.base.runtime.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/// <summary>
/// Lookup whose subtables may be in format 2 or format 3.</summary>
public class ContextSubtableFormats23 extends LookupProcessor {
    /**
     * Every handler built in initSubtables receives this table, whatever its format.
     */
    private CoverageTable2 coverage;

    /// <summary>
    /// Creates the lookup.</summary>
    /// <param name="lookupList">Lookup list.</param>
    /// <param name="lookupIndex">Lookup index.</param>
    /// <param name="coverage">Coverage table.</param>
    public ContextSubtableFormats23(LookupListReader lookupList, int lookupIndex, CoverageTable2 coverage) {
        super(lookupList, lookupIndex);
        this.coverage = coverage;
    }

    /// <summary>
    /// Creates a handler for each subtable of the lookup.</summary>
    @Override
    protected void initSubtables() {
        // The array is sized from the current subtable count, so any handlers from an earlier call
        // are replaced.
        this.subtables = new PositionAdjuster[lookupList.getSubtables().size()];
        for (int i = 0; i < lookupList.getSubtables().size(); i++) {
            switch (lookupList.getSubtables().get_Item(i).getFormat()) {
                case 2: {
                    final ContextTable2 contextTable = ObjectCasts.tryCast(lookupList.getSubtables().get_Item(i), ContextTable2.class);
                    if (contextTable == null) {
                        throw new FontLoadException(StringHelper.format("Incorrect table passed for lookup {0}", new Object[]{lookupList.getLookupType()}));
                    }
                    this.subtables[i] = new ContextLookupSubtable(contextTable, lookupList, this.lookupFlags, this.coverage);
                    break;
                }

                case 3: {
                    final GlyphOffsetTable contextSub = ObjectCasts.tryCast(lookupList.getSubtables().get_Item(i), GlyphOffsetTable.class);
                    // A null cast means the record's type does not match its format value, and
                    // this is treated as a font load error.
                    if (contextSub == null) {
                        throw new FontLoadException(StringHelper.format("Incorrect table passed for lookup {0}", new Object[]{lookupList.getLookupType()}));
                    }
                    this.subtables[i] = new NullHandler(contextSub, lookupList, this.lookupFlags, this.coverage);
                    break;
                }

                default: {
                    // Any format other than 2 or 3, for example 1, ends up here, and the message
                    // reports both the lookup type and that format.
                    throw new UnsupportedFormatException(StringHelper.format("Unsupported format {1} for lookup type: {0}", new Object[]{lookupList.getLookupType(), lookupList.getSubtables().get_Item(i).getFormat()}));
                }
            }
        }
    }
}
